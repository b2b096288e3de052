/*
 * Lets the user pick an address on an AMap map and returns it to the caller, starting from a
 * GeoPoint passed in the intent. onCreate reads that point, and initView titles the screen from
 * the address type. initMap centres the camera, drops a marker and registers the map listeners. A
 * tap, or the end of a camera move, moves the one marker, writes the new coordinates into mPoiItem
 * and starts an asynchronous reverse geocode, whose reply in onRegeocodeSearched replaces the
 * shown address. The confirm button appends the typed detail and returns the point with RESULT_OK,
 * and the back icon returns RESULT_CANCELED.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.model.enums.AddressTypeEnum;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MapAddressActivity extends FinalActivity implements
        MyTitleBarClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener {
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.send_order_search_smalladdress)
    ClearEditText mSmallAdrCe;
    @ViewInject(id = R.id.map)
    MapView mMapView;
    @ViewInject(id = R.id.tv_address_search)
    TextView mTextView;

    private AMap aMap;
    /**
     * The point being edited. It comes only from the intent, the map callbacks overwrite its
     * coordinates and address in place, and it is the object sent back as the result.
     */
    private GeoPoint mPoiItem;
    private UiSettings mUiSettings;
    /**
     * One MarkerOptions is reused for every move. After aMap.clear() it is added again at the new
     * position, so the map holds at most one marker.
     */
    private MarkerOptions markerOption;
    // 首次镜头变化（初始定位）不触发逆地理编码
    Boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FinalActivity fills the @ViewInject fields when setContentView runs, so the views can be
        // used only after this call.
        setContentView(R.layout.activity_map_address);
        // The intent must carry extras. Here the GeoPoint is optional, but initView also reads the
        // address type from the same bundle.
        if (getIntent().getExtras().get(getString(R.string.send_order_map_tip)) != null) {
            mPoiItem = (GeoPoint) getIntent().getExtras().get(getString(R.string.send_order_map_tip));
        }
        initView();
        initMap(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        mUiSettings = aMap.getUiSettings();
        // With no starting point the camera keeps its default and no marker is placed. No listener
        // is registered either, so taps and camera moves never reach the null mPoiItem or
        // markerOption.
        if (mPoiItem != null) {
            LatLng latLng = new LatLng(mPoiItem.getLat(), mPoiItem.getLon());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

            markerOption = new MarkerOptions();
            markerOption.position(latLng);
            aMap.addMarker(markerOption);

            mTextView.setText(mPoiItem.getAddress());

            aMap.setOnMapClickListener(MapAddressActivity.this);
            aMap.setOnMapLongClickListener(MapAddressActivity.this);
            aMap.setOnCameraChangeListener(MapAddressActivity.this);
            aMap.setOnMapTouchListener(MapAddressActivity.this);
        }
    }

    public void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        // The caller must put an AddressTypeEnum under this key, because the switch below cannot
        // take null. A value other than Start or End gets no title from this switch.
        AddressTypeEnum orderType = (AddressTypeEnum) getIntent().getExtras().get(
                getString(R.string.send_order_activity_intent));
        switch (orderType) {
        case Start:
            titleBarManager.showTbTitle(R.string.label_origin);
            break;
        case End:
            titleBarManager.showTbTitle(R.string.sendorder_map_title);
            break;
        }
        titleBarManager.showLeftIcon();
        titleBarManager.showRightBtn(R.string.dialog_btn_ok);
    }

    @Override
    public void onLeftIconClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {
        // Without a starting point nothing was picked, and the screen closes as the back icon does.
        if (mPoiItem == null) {
            onLeftIconClick();
            return;
        }
        String address = mPoiItem.getAddress();
        // The typed detail is joined with no separator, so "Road 5" plus "Room 3" becomes "Road
        // 5Room 3".
        address += mSmallAdrCe.getText().toString();
        mPoiItem.setAddress(address);
        KeyBoardUtils.hideKeyboard(this);
        Intent intent = new Intent();
        // The result uses the same key the caller used to pass the point in.
        intent.putExtra(getString(R.string.send_order_map_tip), mPoiItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onMapClick(LatLng marker) {

        markerOption.position(marker);
        mPoiItem.setLat(marker.latitude);
        mPoiItem.setLon(marker.longitude);
        // clear() removes every overlay, so the old marker goes before the moved one is added
        // back.
        aMap.clear();
        aMap.addMarker(markerOption);

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The query searches within 200 metres of the point, in AMap's own coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(marker.latitude, marker.longitude), 200, GeocodeSearch.AMAP);
        // The reply arrives later in onRegeocodeSearched. Until then the text view still shows the
        // previous address, while mPoiItem already holds the new coordinates.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onMapLongClick(LatLng arg0) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The first finish, from the initial move, only sets the flag. After that every time the
        // camera stops, the marker jumps to the centre and a reverse geocode starts.
        if (isInit) {
            markerOption.position(cameraPosition.target);
            mPoiItem.setLat(cameraPosition.target.latitude);
            mPoiItem.setLon(cameraPosition.target.longitude);
            aMap.clear();
            aMap.addMarker(markerOption);

            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude,
                    cameraPosition.target.longitude), 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
        isInit = true;
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed look-up keeps the address shown.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        // The formatted address and the building name are joined directly to give the new address.
        // The same text goes into mPoiItem and onto the screen.
        String address = result.getRegeocodeAddress().getFormatAddress()
                + result.getRegeocodeAddress().getBuilding();
        mPoiItem.setAddress(address);
        mTextView.setText(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

}
