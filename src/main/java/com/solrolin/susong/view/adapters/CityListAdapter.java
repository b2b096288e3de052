/*
 * Lists MyCity entries and shows a letter header above the first city of each letter. As a
 * SectionIndexer, a section number here is a letter's character code. For each row, getView asks
 * getSectionForPosition for the row's letter and getPositionForSection for the first row with that
 * letter. The header is visible only where the two positions agree. The letter comes from
 * StringRandomUtils.getFirstAlp applied to the city name, so one header covers a letter's cities
 * only when they sit together in the list.
 */
package com.solrolin.susong.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;

import java.util.List;

/**
 * 城市列表适配器
 *
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<MyCity> datas;

    public CityListAdapter(Context context, List<MyCity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @SuppressWarnings("unchecked")
    public void updateView(List<MyCity> list) {
        // Swaps in the new list reference rather than copying it, then redraws.
        this.datas = list;
        notifyDataSetChanged();
    }

    public void remove(MyCity item) {
        // Removes the first element equal to item and redraws.
        datas.remove(item);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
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
            convertView = DialogUtils.getView(context, R.layout.item_city_select);
            holder = new ViewHolder();
            holder.group_title = (TextView) convertView
                    .findViewById(R.id.group_title);
            holder.column_title = (TextView) convertView
                    .findViewById(R.id.column_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCity cityBean = datas.get(position);
        String name = cityBean.getcName();

        String pY = StringRandomUtils.getFirstAlp(name).toUpperCase();
        holder.column_title.setText(name);
        int sectionPosition = getSectionForPosition(position);
        // Suppose getFirstAlp gives A, A, B for rows 0 to 2. Row 1 finds the first A at row 0, so
        // its header is hidden, while rows 0 and 2 show "A" and "B".
        if (position == getPositionForSection(sectionPosition)) {
            holder.group_title.setVisibility(View.VISIBLE);
            holder.group_title.setText(pY);
        } else {
            holder.group_title.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top, so each call runs getFirstAlp once per row up to the match. It
        // compares the uppercased first character with the section code and returns -1 when no row
        // matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = StringRandomUtils.getFirstAlp(datas.get(i).getcName());

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first character, so 'B' gives 66.
        return StringRandomUtils.getFirstAlp(datas.get(position).getcName()).charAt(0);
    }


    static class ViewHolder {
        TextView column_title;
        TextView group_title;
    }
}
