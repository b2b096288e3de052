/*
 * Lists RecentCity names and appends "市" to any name that lacks it. A holder kept in the tag lets
 * recycled rows skip the view lookup.
 */
package com.solrolin.susong.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.RecentCity;
import com.solrolin.susong.model.utils.ui.DialogUtils;

import java.util.List;

public class RecentCityAdapter extends BaseAdapter {
    private Context context;
    private List<RecentCity> cityList;

    public RecentCityAdapter(Context context, List<RecentCity> list) {
        this.context = context;
        cityList = list;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = DialogUtils.getView(context, R.layout.item_current_city);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_recent_city_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String s = "";
        // "北京" becomes "北京市", while "上海市" is kept as it is. A name counts as complete if the
        // character appears anywhere in it, not only at the end.
        if (cityList.get(position).getName().contains("市"))
            s = cityList.get(position).getName();
        else
            s = cityList.get(position).getName() + "市";
        holder.tvContent.setText(s);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public void updateView(List<RecentCity> list) {
        // Swaps the reference, so the old list is no longer read.
        this.cityList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tvContent;
    }
}
