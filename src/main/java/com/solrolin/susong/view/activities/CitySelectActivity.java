/*
 * Lets the user pick a city from a letter-indexed list or a grid of recent cities, then stores the
 * choice and closes the screen. onCreate injects the views, sets up the title bar, wires the
 * listeners and then creates the presenter, which supplies both adapters and loads the list. A tap
 * in either view writes the city name and id to shared preferences, hands a MyCity to
 * saveSelectedCity and goes back.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.RecentCity;
import com.solrolin.susong.model.listeners.OnTouchingLetterChangedListener;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.presenter.CitySelectPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.MyLetterSortView;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CitySelectActivity extends AutoLayoutActivity {
	public static final String TAG = CitySelectActivity.class
			.getSimpleName();

	/**
	 * The click attribute names reloadLocation by string, so the method and this value must be
	 * renamed together.
	 */
	@ViewInject(click = "reloadLocation", id = R.id.layout_reload_location)
	private RelativeLayout btnReloadLocation;
	
	@ViewInject(id = R.id.index_view)
	private MyLetterSortView indexView;

	@ViewInject(id = R.id.gv_current_city)
	private GridView gvCurrentCity;
	@ViewInject(id = R.id.lv_city_select)
	private ListView listView;

	@ViewInject(id = R.id.tv_mid_letter)
	private TextView tvMidLetter;

	private CitySelectPresenterCompl citySelectPresenter;
	private TitleBarManager titleBarManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		// This runs after setContentView because the ids are looked up in the layout just set;
		// every @ViewInject field is null until this call.
		FinalActivity.initInjectedView(this);
		titleBarManager = TitleBarManager.newInstance(this, null);
		titleBarManager.showTbTitle(R.string.title_city_select);
		titleBarManager.showLeftIcon(R.mipmap.hk_detete);
		// initEvent runs before the presenter exists. This works because its listeners read
		// citySelectPresenter only when a tap or touch happens, and initData has set it by then.
		initEvent();
		initData();
	}
	
	private void initData() {
		citySelectPresenter = new CitySelectPresenterCompl(this);
		// The loading view shows while the adapter is empty, so it stays up until downloadData
		// fills the list.
		listView.setEmptyView(findViewById(R.id.citys_list_load));
		listView.setAdapter(citySelectPresenter.getAdapter());
		gvCurrentCity.setAdapter(citySelectPresenter.getRecentAdapter());
		indexView.setTextView(tvMidLetter);
		citySelectPresenter.downloadData();
	}

	private void initEvent() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name and id go to preferences first, and then the whole MyCity goes to the
				// presenter; each call fetches the item at the same position again.
				SharedPreferencesUtils.setCurrentCity(((MyCity) citySelectPresenter
						.getAdapter().getItem(position)).getcName());
				SharedPreferencesUtils.setCurrentCityId(((MyCity) citySelectPresenter
						.getAdapter().getItem(position)).getcId());
				citySelectPresenter.saveSelectedCity((MyCity) citySelectPresenter
						.getAdapter().getItem(position));
				onBackPressed();
			}
		});
		indexView
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used. A result of -1
						// means no section starts with that letter, and the list then stays where
						// it is.
						int pos = citySelectPresenter.getAdapter().getPositionForSection(s.charAt(0));
						if (pos != -1) {
							listView.setSelection(pos);
						}
					}
				});
		gvCurrentCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferencesUtils.setCurrentCity(((RecentCity) citySelectPresenter.getRecentAdapter()
						.getItem(position)).getName());
				SharedPreferencesUtils.setCurrentCityId(((RecentCity) citySelectPresenter.getRecentAdapter()
						.getItem(position)).getId());
				// The recent entry is copied into a new MyCity so that saveSelectedCity gets the
				// same type as it does from the main list.
				MyCity city = new MyCity();
				city.setcName(((RecentCity) citySelectPresenter.getRecentAdapter()
						.getItem(position)).getName());
				city.setcId(((RecentCity) citySelectPresenter.getRecentAdapter()
						.getItem(position)).getId());
				citySelectPresenter.saveSelectedCity(city);
				onBackPressed();
			}
		});
	}

	public void reloadLocation(View v) {
		DialogUtils.showProgressDialog(this, "正在获取定位信息。。");
		// getCurrentLocation runs on a new thread, off the UI thread; this method does not dismiss
		// the progress dialog it shows.
		new Thread(){
			public void run(){
				citySelectPresenter.getCurrentLocation();
			}
		}.start();
	}

}
