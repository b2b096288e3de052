/*
 * Feeds an auto-scrolling banner pager. The adapter starts with one empty Banner, so the pager has
 * a page before any data arrives. A successful download swaps the server list into the field and
 * posts to a handler, which hands that list to the adapter and refreshes it.
 */
package com.solrolin.susong.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solrolin.susong.bean.Banner;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.BannerListParser;
import com.solrolin.susong.rest.request.BannerRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.adapters.ImagePagerAdapter;
import com.solrolin.susong.view.customviews.AutoScrollViewPager;
import com.solrolin.susong.view.viewdelegate.IBannerDelegate;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BannerPresenterCompl implements IBannerPresenter,
        IRequestCallback {

    private Context context;
    private ImagePagerAdapter imagePagerAdapter;
    private List<Banner> datas;
    GenericDataManager mDataManager = GenericDataManager.getInstance();
    private IBannerDelegate bannerDelegate;

    public BannerPresenterCompl(Context context,IBannerDelegate bannerDelegate){
        this.context = context;
        this.bannerDelegate =bannerDelegate;
        this.datas = new ArrayList<Banner>();
        // Placeholder entry that stays in the list the adapter was built with, since later data
        // reaches the adapter through the static field.
        datas.add(new Banner());
        imagePagerAdapter	=	new ImagePagerAdapter(context,datas).setInfiniteLoop(true);
    }

    @Override
    public void bindAutoScrollViewPager(AutoScrollViewPager vp) {
        vp.setAdapter(imagePagerAdapter);
    }

    @Override
    public void downLoadBannerList() {
        AjaxParams mParams = new AjaxParams();
        // GET with empty params; request id 1 is not checked in onRequestSuccess.
        mDataManager.dataRequest(1, "get", BannerRequestURL.URL_Banner_Get, mParams, new BannerListParser(), this);

    }

    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        if(result.isOK()) {
            // Reassigns the field only. The adapter still holds the original list and reaches the
            // new one through advertisementList, which the handler sets.
            this.datas = (List<Banner>) result.getRetmsg();
            mHandler.sendEmptyMessage(1);
        }
        // finishLoadList runs for both OK and non-OK results, and on request errors.
        if(bannerDelegate != null)
            bannerDelegate.finishLoadList();
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        if(bannerDelegate != null)
            bannerDelegate.finishLoadList();
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * presenter, so that thread must have a looper, as the main thread does.
     */
    Handler	mHandler	=	new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImagePagerAdapter.advertisementList = datas;
            imagePagerAdapter.notifyDataSetChanged();

        }
    };
}
