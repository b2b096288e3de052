/*
 * Lets the user pick an address on a 2D map that opens at zoom 16 on LocationManager's last fix,
 * with a draggable marker. Each time the camera stops, it clears the map, reverse-geocodes the new
 * centre through the presenter, and moves the marker options there. The presenter's answer arrives
 * in setAddress, which redraws the marker with the address as its snippet. The right title-bar
 * button returns the presenter's geo point with RESULT_OK. The MapView's create, resume, pause and
 * destroy are forwarded from the activity's own lifecycle.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.presenter.IMapPresenter;
import com.solrolin.susong.presenter.MapPresenterCompl;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IMapView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MapActivity extends FinalActivity implements IMapView,AMap.OnCameraChangeListener,MyTitleBarClickListener,AMap.OnMapClickListener,AMap.OnMapTouchListener {
	@ViewInject(id = R.id.map)
	MapView mMapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	IMapPresenter mIMapPresenter;
	LocationManager mLocationManager = LocationManager.getInstance();
	private LatLonPoint mLatLonPoint;
	private MarkerOptions markerOption;
	private TitleBarManager titleBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		initView();
		initMap(savedInstanceState);
		// Created after initMap, so the presenter exists only once the map and its listeners are
		// set up.
		mIMapPresenter= new MapPresenterCompl(this,this);
	}

	private void initMap(Bundle savedInstanceState){
		// MapView must get onCreate before getMap is used.
		mMapView.onCreate(savedInstanceState);
		aMap= mMapView.getMap();
		mUiSettings = aMap.getUiSettings();
		// Reads the last fix twice; the map cannot open until LocationManager holds a location.
		LatLng latLng = new LatLng(mLocationManager.getLocationMsg().getLatitude(),mLocationManager.getLocationMsg().getLongitude());
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(latLng, 16));
		aMap.setOnCameraChangeListener(this);// 设置移动地图监听事件
		aMap.setOnMapClickListener(this);
		aMap.setOnMapTouchListener(this);
		markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.draggable(true);// 设置Marker可拖动
		markerOption.title(getString(R.string.sendorder_map_addr));
		aMap.addMarker(markerOption).showInfoWindow();// 设置默认显示一个infowinfow
	}

	public void initView() {
		titleBarManager = TitleBarManager.newInstance(this, this);
		titleBarManager.showTbTitle(R.string.sendorder_map_title);
		titleBarManager.showLeftIcon();
		titleBarManager.showRightBtn(R.string.dialog_btn_ok);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Clearing removes the marker too. It reappears only when setAddress runs with the
		// geocoded address.
		aMap.clear();
		mLatLonPoint = new LatLonPoint(cameraPosition.target.latitude,
				cameraPosition.target.longitude);
		mIMapPresenter.onQueryAddress(mLatLonPoint);//逆地理编码获取地址
		// Only updates the stored options; the marker is drawn at this point by the next
		// setAddress.
		markerOption.position(cameraPosition.target);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void setAddress(String path) {
		// markerOption is set in initMap, so by the time a geocode answer arrives it is present.
		if (markerOption != null){
			markerOption.snippet(path);
			aMap.addMarker(markerOption).showInfoWindow();
		}

	}

	@Override
	public void onLeftIconClick() {
		onBackPressed();
	}

	@Override
	public void onRightIconClick() {

	}

	@Override
	public void onRightBtnClick() {
		Intent intent = new Intent();
		// The extra key is a string resource, so the caller must read the result with the same
		// resource string.
		intent.putExtra(getString(R.string.map_intent),mIMapPresenter.getGeoPoint());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onTouch(MotionEvent motionEvent) {

	}
}
