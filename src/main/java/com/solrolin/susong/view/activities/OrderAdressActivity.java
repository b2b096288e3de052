/*
 * Lets the user pick a pickup or delivery address while publishing an order. The AddressTypeEnum
 * in the launching intent sets the title, and for End it seeds the list with the current location.
 * Each keyword from the ClearEditText starts an asynchronous AMap POI search, narrowed to the
 * current city when one is known. Only the response to the latest query replaces the list. Tapping
 * an entry opens MapAddressActivity with a GeoPoint under request code 0, and any return from that
 * screen finishes this one, passing its data back on RESULT_OK.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.model.enums.AddressTypeEnum;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.adapters.SearchAddressAdapter;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.viewdelegate.IEditTextDelegate;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发布订单中添加地址
 * 
 */
public class OrderAdressActivity extends FinalActivity implements IEditTextDelegate, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener{
	private TitleBarManager titleBarManager;
	@ViewInject(id = R.id.tv_address_search)
	ClearEditText mClearEditText;
	@ViewInject(id = R.id.recyclerview_search_add_list)
	ListView mListView;
	
	SearchAddressAdapter mSearchAddressAdapter;
	
	AddressTypeEnum mAddressTypeEnum;
	
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address);
		// The address type must be in the extras under the send_order_activity_intent key. It
		// picks the title and is forwarded to MapAddressActivity on item click.
		mAddressTypeEnum = (AddressTypeEnum) getIntent().getExtras().get(getString(R.string.send_order_activity_intent));
		initView();
	}
	
	private void initView(){
		titleBarManager = TitleBarManager.newInstance(this, null);
		// For Start no adapter is built here, so mSearchAddressAdapter stays null until the first
		// successful search arrives.
		switch(mAddressTypeEnum){
		case Start:
			titleBarManager.showTbTitle(R.string.send_order_deliver_address);
			break;
		case End:
			titleBarManager.showTbTitle(R.string.send_order_get_address);
			// 终点的话 默认有当前位置
			ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
			AMapLocation aMapLocation = LocationManager.getInstance().getLocationMsg();
			// Without a location fix, the End list starts empty.
			if (aMapLocation != null) {
				// The entry has an empty id, the current coordinates, the POI name as title and
				// the full address as snippet.
				PoiItem poiItem = new PoiItem("", new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
						aMapLocation.getPoiName(), aMapLocation.getAddress().toString());
				poiItems.add(poiItem);
			}
			mSearchAddressAdapter = new SearchAddressAdapter(poiItems, this);
			mListView.setAdapter(mSearchAddressAdapter);
			break;
		default:
			break;
		}
		
		titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
		
		// Registering the delegate routes text edits from the ClearEditText into searchKeyword.
		mClearEditText.setEditTextDelegate(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void checkForNumber(String number) {
		
	}

	@Override
	public void searchKeyword(String keyword) {
		// An empty keyword clears the list instead of searching. The null check covers Start
		// before any result exists.
		if (TextUtils.isEmpty(keyword)) {
            if (mSearchAddressAdapter != null) {
            	mSearchAddressAdapter.clear();
            	mSearchAddressAdapter.notifyDataSetChanged();
            }
        } else {
            // 定位信息可能尚未获取
            AMapLocation aMapLocation = LocationManager.getInstance().getLocationMsg();
            String city = aMapLocation != null ? aMapLocation.getCity() : null;
            // With no city the query gets an empty city string, so the search is not narrowed to
            // the user's city.
            if (TextUtils.isEmpty(city))
            	query = new PoiSearch.Query(keyword, "", "");
            else
            	query = new PoiSearch.Query(keyword, "", city);
            // Only the first page of at most 10 results is requested, and there is no paging.
            query.setPageSize(10);
            query.setPageNum(0);
            // Each keyword gets a new PoiSearch, and the query field is overwritten so that
            // onPoiSearched can recognise responses to older keywords.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only the SDK's success code updates the list. Any other code leaves the current list as it is.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // A response is kept only if its query equals the latest one. For example, typing
                // "ab" then "abc": a late reply for "ab" fails this test and is dropped.
                if (result.getQuery().equals(query)) {
                	poiResult = result;
                	ArrayList<PoiItem> poiItems = poiResult.getPois();
                	poiResult.getSearchSuggestionCitys();
                	// The new adapter replaces the whole list, including the default
                	// current-location entry for End.
                	mSearchAddressAdapter = new SearchAddressAdapter(poiItems, this);
                	mListView.setAdapter(mSearchAddressAdapter);
                	
                }
            }
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem poiItem = mSearchAddressAdapter.getItem(position);
		Intent intent = new Intent(this, MapAddressActivity.class);
		intent.putExtra(getString(R.string.send_order_activity_intent), mAddressTypeEnum);
		String address;
		// If province, city and district names are all present, the address joins province, city,
		// district, snippet and title. Otherwise it is just snippet followed by title.
		if (poiItem.getProvinceName() != null && poiItem.getCityName() != null && poiItem.getAdName() != null)
			address = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle(); 
		else
			address = poiItem.getSnippet() + poiItem.getTitle();
		KeyBoardUtils.hideKeyboard(this);
		intent.putExtra(getString(R.string.send_order_map_tip), 
				new GeoPoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), address, poiItem.getCityName()));
		// Request code 0 is the only one onActivityResult acts on.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 0:
			switch(resultCode){
			case RESULT_OK:
				// The map screen's result data is handed on unchanged to whoever launched this
				// activity.
				setResult(RESULT_OK, data);
				break;
			default:
				break;
			}
			// Finishes for every result code of request 0, so backing out of the map screen also
			// closes this picker.
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
