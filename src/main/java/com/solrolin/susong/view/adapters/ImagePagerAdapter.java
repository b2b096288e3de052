/*
 * Supplies banner ImageViews to a ViewPager through RecyclingPagerAdapter. Each banner's href is
 * loaded with SharedPreferencesUtils.bannerFinalBitmap, with a built-in banner image as the
 * fallback. In loop mode it reports Integer.MAX_VALUE pages and maps each page to a banner by
 * modulo, so the pager keeps scrolling. The context and banner list are static, so every instance
 * shares the values of the adapter built last, and outside code can replace them without building
 * a new adapter.
 */
package com.solrolin.susong.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Banner;
import com.solrolin.susong.model.utils.data.ListUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {



    public static Context context;
    private boolean isInfiniteLoop;
    private int size;
    /**
     * Read on every getCount and getView call, so a list assigned from outside takes effect on the
     * next refresh.
     */
    public static List<Banner> advertisementList;

    public ImagePagerAdapter(Context context, List<Banner> advertisements) {
        this.context = context;
        this.advertisementList = advertisements;
        // size is the count at construction, kept for the log. Wrapping in loop mode uses the
        // current list, which BannerPresenterCompl replaces once the banners arrive.
        this.size = ListUtils.getSize(advertisements);
        Log.d("ImagePagerAdapter构造方法", "size= " + size);
        // Loop mode starts off and is turned on through setInfiniteLoop.
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // In loop mode the count does not depend on the list, so the pager never runs out of
        // pages.
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(advertisementList);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With 3 banners, page 7 maps to banner 1. With an empty list and looping on, the modulo
        // divides by zero.
        return isInfiniteLoop ? position % ListUtils.getSize(advertisementList) : position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Each page is a bare ImageView, which is also the holder's only view.
            view = new ImageView(context);
            holder.imageView = (ImageView) view;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Log.d("ImagePagerAdapter", "size = " + advertisementList.size());
        Log.d("ImagePagerAdapter", "position=" + position);
        // An empty or blank href, or a URL containing "/null", shows the default banner image
        // instead of loading.
        if(!TextUtils.isEmpty(advertisementList.get(getPosition(position)).getBanner_href())
                && TextUtils.getTrimmedLength(advertisementList.get(getPosition(position)).getBanner_href()) > 0)
        {
            String imgUrl = advertisementList.get(getPosition(position)).getBanner_href();
            if (!imgUrl.contains("/null")) {
                Log.d("imgUrl",imgUrl);
                SharedPreferencesUtils.bannerFinalBitmap.display(holder.imageView, imgUrl);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else {
                holder.imageView.setImageResource(R.mipmap.hk_banner_bg);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        else {
            holder.imageView.setImageResource(R.mipmap.hk_banner_bg);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so a
        // replaced banner list shows up.
        return POSITION_NONE;
    }


}
