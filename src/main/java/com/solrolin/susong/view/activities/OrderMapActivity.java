/*
 * Shows an order on a map with two markers, one for the courier and one at the order's location,
 * and varies them by whether the signed-in user placed the order. onCreate runs initData, which
 * reads the order from the intent, draws the markers through updateView and initMap, and routes
 * marker info windows to getInfoWindow. initView then builds the title bar. When the order has
 * both a deliverer and a sender, a presenter is made and reUpdateHandler asks it for the
 * deliverer's position every 30 s until onDestroy. The title bar's right button hands a route to
 * the order's location to an external navigation app.
 */
package com.solrolin.susong.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.IOrderMapPresenter;
import com.solrolin.susong.presenter.OrderMapPresenterCompl;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.customviews.RoundImageView;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单地图界面
 *
 */
public class OrderMapActivity extends FinalActivity implements MyTitleBarClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, IOrderItemDelegate
{

    /**
     * Kept from onCreate so that initData can forward it to the MapView.
     */
    private Bundle           savedInstanceState;

    @ViewInject(id = R.id.order_map)
    MapView                  mMapView;

    // 坐标控件
    private AMap             aMap;

    private TitleBarManager  titleBarManager;

    // 地图界面设置
    private UiSettings       mUiSettings;

    // 标注对象
    private Marker           mCourierMark, mClientMark;
    /**
     * Starting marker positions. mCourierll keeps this value, or its last one, when the order's
     * owner views an order whose deliverer has no coordinates. initMap always replaces mClientll
     * with the order's location.
     */
    LatLng                   mCourierll = new LatLng(23.152553, 113.351955);
    LatLng                   mClientll  = new LatLng(23.163049, 113.357148);

    private Order            mOrder;
    /**
     * ID of the signed-in user. Comparing it with the order's uid and exp_uid picks the marker
     * titles, the info-window contents, the phone to call and whether the navigation button shows.
     */
    private int              mUid;

    private UserModel        diliverman;
    private UserModel        sender;
    /**
     * Marker titles double as keys: getInfoWindow and render switch on them to choose a layout and
     * its content.
     */
    final String             Title_Info = "INFO";
    final String             Title_Tel  = "TEL";

    /**
     * Created only for orders that have both a deliverer and a sender. It stays null otherwise,
     * which keeps the refresh handler from doing anything.
     */
    private IOrderMapPresenter mOrderMapPresenter;

    @ViewInject(id = R.id.map_info_icon)
    RoundImageView           mInfoIcon;

    // Made in onCreate, once the activity has its base context.
    FinalBitmap              finalBitmap;
    private final int        ReUpdate           = 0x00;
    private final int        Stop               = 0x01;
    private Handler          reUpdateHandler    = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        // The first pass comes from the immediate message
                                                        // sent in initData. Each pass asks the presenter for
                                                        // the deliverer's latest position.
                                                        if (msg.what == ReUpdate && mOrderMapPresenter != null) {
                                                            mOrderMapPresenter.updateDilivermanLocation();
                                                            // Re-posting after each update keeps a 30 s (30 *
                                                            // 1000 ms) cycle running until onDestroy removes the
                                                            // pending ReUpdate messages.
                                                            reUpdateHandler.sendEmptyMessageDelayed(ReUpdate, 30 * 1000);
                                                        }
                                                    }
                                                };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        finalBitmap = FinalBitmap.create(this);
        this.savedInstanceState = savedInstanceState;
        // initData must run before initView, because initView reads mOrder, which updateView sets
        // inside initData.
        initData();
        initView();

    }

    private void initData() {
        UserModel userModel = UserManager.getInstance().getUser();
        mUid = userModel.getUid();
        // The MapView needs its lifecycle calls forwarded before its map is used. onResume,
        // onPause and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Order order = (Order) getIntent().getExtras().getSerializable("order");
            // 如果要定时更新派件员坐标
            if (order.getDiliverman() != null && order.getSender() != null) {

                // The presenter gets this activity as its delegate. The immediate ReUpdate message
                // starts the 30 s loop in reUpdateHandler.
                mOrderMapPresenter = new OrderMapPresenterCompl(this, order, this);
                reUpdateHandler.sendEmptyMessage(ReUpdate);
            }
            // Markers are drawn here, before aMap is assigned below. initMap fetches the map
            // itself while aMap is still null.
            updateView(order);
        }
        // 获取高德地图坐标控件
        aMap = mMapView.getMap();
        mUiSettings = aMap.getUiSettings();
        // 监听标注及信息窗口点击
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // With this activity as adapter, every info window is built by getInfoWindow.
        aMap.setInfoWindowAdapter(this);

    }

    /**
     * Redraws both markers from mOrder and frames them. For the order's owner, the courier marker
     * gets TEL and sits at the deliverer's reported coordinates. For anyone else it gets INFO and
     * sits at this device's current location. The client marker always sits at the order's
     * location, with the other title.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Clearing first keeps repeated updateView calls from stacking duplicate markers.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        if (mUid == mOrder.getUid()) {// 用户自己的订单
            markerOption.title(Title_Tel);// 打电话
            if (diliverman != null && diliverman.getExtra() != null) {
                mCourierll = new LatLng(diliverman.getExtra().getLat(), diliverman.getExtra().getLng());
            }
        } else {// 送件员的订单
            markerOption.title(Title_Info);// 显示详情
            mCourierll = new LatLng(LocationManager.getInstance().getCurrentLocation().latitude, LocationManager.getInstance().getCurrentLocation().longitude);
        }
        markerOption.position(mCourierll);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.hk_address));
        mCourierMark = aMap.addMarker(markerOption);
        markerOption = new MarkerOptions();
        if (mUid == mOrder.getUid()) {// 用户自己的订单
            mClientll = new LatLng(mOrder.getLocation_lat(), mOrder.getLocation_lng());
            markerOption.title(Title_Info);// 显示详情
        } else {// 送件员的订单
            mClientll = new LatLng(mOrder.getLocation_lat(), mOrder.getLocation_lng());
            markerOption.title(Title_Tel);// 打电话
        }
        markerOption.position(mClientll);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.hk_address2));
        mClientMark = aMap.addMarker(markerOption);
        // The bounds span exactly the two marker positions. The second argument to newLatLngBounds
        // is padding around them, so both markers stay in view.
        LatLngBounds bounds = new LatLngBounds.Builder().include(mClientll).include(mCourierll).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));

    }

    /**
     * 初始化页面
     */
    public void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.map_read);
        titleBarManager.showLeftIcon();
        // Navigation is offered only to a user who did not place the order but whose id equals its
        // exp_uid.
        if (mUid != mOrder.getUid() && mUid == mOrder.getExp_uid()) {
            titleBarManager.showRightBtn(R.string.map_navi);// 导航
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
    public void onRightBtnClick() {// 启动导航

        // The route starts at the device's last known location and ends at the client marker. An
        // empty location name falls back to "susong", and any other name is URL-encoded so
        // characters such as & cannot split the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" + "sourceApplication=" + "amap" + "&slat=" + LocationManager.getInstance().getLocationMsg().getLatitude() + "&slon="
                        + LocationManager.getInstance().getLocationMsg().getLongitude() + "&sname=" + "" + "&dlat=" + mClientll.latitude + "&dlon=" + mClientll.longitude + "&dname="
                        + (TextUtils.isEmpty(mOrder.getLocation_name()) ? "susong" : Uri.encode(mOrder.getLocation_name())) + "&dev=" + 0 + "&m=" + 0 + "&t=" + 1));
        // Restricting the intent to one package means no other app answers it. When that app is
        // missing, startActivity throws and the toast asks the user to install it.
        intent.setPackage("com.autonavi.minimap");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(this, "请先安装高德地图");
        }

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
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ReUpdate messages ends the refresh loop, so it stops calling into the
        // presenter after the screen is gone.
        reUpdateHandler.removeMessages(ReUpdate);
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false keeps the map's default click handling, which opens the marker's info
        // window through getInfoWindow.
        return false;
    }

    /**
     * Fills an inflated info window for a marker. The INFO layout gets the fixed count 8 in both
     * number fields, so each reads "8". The TEL layout hides its send-phone image and shows the
     * other party's name and avatar.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        switch (title) {
            case Title_Info:

                TextView mGetNumTv, mSendNumTv;
                mGetNumTv = (TextView) view.findViewById(R.id.order_get_title);
                mSendNumTv = (TextView) view.findViewById(R.id.order_send_title);
                int receiptNum = 8;
                mGetNumTv.setText(receiptNum + "");
                mSendNumTv.setText(receiptNum + "");

                break;

            case Title_Tel:
                ImageView mOrderMapIv = (ImageView) view.findViewById(R.id.order_send_tel);
                mOrderMapIv.setVisibility(View.INVISIBLE);
                TextView mTelPersonTv = (TextView) view.findViewById(R.id.map_tel_person);
                RoundImageView mTelIcon = (RoundImageView) view.findViewById(R.id.map_tel_icon);
                // The owner sees the deliverer and anyone else sees the sender; without that party
                // the window names no one.
                if (mUid == mOrder.getUid()) {
                    if (diliverman != null) {
                        mTelPersonTv.setText(diliverman.getUname());
                        // finalBitmap loads the avatar from its URL into the round image view.
                        finalBitmap.display(mTelIcon, diliverman.getUhead());
                    }
                } else if (sender != null) {
                    mTelPersonTv.setText(sender.getUname());
                    finalBitmap.display(mTelIcon, sender.getUhead());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Any title other than the two constants leaves view null, so null is returned for it.
        View view = null;
        switch (marker.getTitle()) {
            case Title_Info:
                view = getLayoutInflater().inflate(R.layout.layout_custom_info_window_user, null);
                render(marker, view);
                view.buildDrawingCache();

                break;

            case Title_Tel:
                view = getLayoutInflater().inflate(R.layout.layout_custom_info_window_diliverman, null);
                render(marker, view);
                view.buildDrawingCache();
                break;

        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Only getInfoWindow supplies content, so this always returns null.
        return null;
    }

    /**
     * 拨打电话
     */
    public void takeTel(View v) {
        // The owner is offered the deliverer's phone and everyone else the sender's, both through
        // the same CallDiliverman dialog. If that party is absent, nothing happens.
        if (mUid == mOrder.getUid()) {
            if (mOrder.getDiliverman() != null) {
                String tele = mOrder.getDiliverman().getUphone();
                DialogUtils.showSimpleDialog(OrderMapActivity.this, DialogListenerChoiceEnum.CallDiliverman, null, tele, null);
            }
        } else {
            if (mOrder.getSender() != null) {
                String tele = mOrder.getSender().getUphone();
                DialogUtils.showSimpleDialog(OrderMapActivity.this, DialogListenerChoiceEnum.CallDiliverman, null, tele, null);
            }
        }

    }

    @Override
    public void openView() {

    }

    @Override
    public void updateView(Order order) {
        // The order and both parties are stored before initMap, which reads all three.
        mOrder = order;
        sender = order.getSender();
        diliverman = order.getDiliverman();
        initMap();
    }

}
