/*
 * Lists AMap PoiItem search results, each row showing the POI title and its snippet. The adapter
 * keeps the caller's list by reference, so clear empties that same list.
 */
package com.solrolin.susong.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.solrolin.susong.R;

import java.util.ArrayList;

public class SearchAddressAdapter extends BaseAdapter{

	ArrayList<PoiItem> mPoiItemArrayList = new ArrayList<>();
	private Context mContext = null;

	public SearchAddressAdapter(ArrayList<PoiItem> poiItemArrayList, Context context){
		// Replaces the initial empty list with the caller's list. If null is passed, getCount
		// throws NullPointerException.
		this.mPoiItemArrayList = poiItemArrayList;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mPoiItemArrayList.size();
	}

	@Override
	public PoiItem getItem(int position) {
		// Returns PoiItem directly, so callers can read a result without a cast.
		return mPoiItemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = new ListItemView();
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null || position < mPoiItemArrayList.size()) {
			// 根据自定义的Item布局加载布局
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_search_list, null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.search_address_titile);
			listItemView.text = (TextView) convertView
					.findViewById(R.id.search_address_content);
			// 将该ListItemView对象的引用存在convertView中
			convertView.setTag(listItemView);
		} else {
			// 通过缓存的View来获取ListItemView
			listItemView = (ListItemView) convertView.getTag();
		}
		// 根据mPoiItemArrayList中每条poiItem数据更新UI
		listItemView.title.setText(mPoiItemArrayList.get(position).getTitle());
		// The snippet fills the row's second text line under the title.
		listItemView.text.setText(mPoiItemArrayList.get(position).getSnippet());

		return convertView;
	}

	public final class ListItemView {
		public TextView title = null;
		public TextView text = null;
	}
	
	/**
	 * Empties the list without calling notifyDataSetChanged, so the view updates only when the
	 * caller notifies it.
	 */
	public void clear(){
		if(mPoiItemArrayList!= null){
			mPoiItemArrayList.clear();
		}
	}

}
