/*
 * initialize builds one client and starts it. Each fix reaches onLocationChanged, which keeps a
 * good fix in mLocation, posts it when the user is a courier, and tells mLocationCallback of
 * success or failure. downloadCityListFirstTime requests the served cities with this manager as
 * callback; both the success and error paths refill the shared MyApplication.myCities, then match
 * mLocation against it and store the outcome in shared preferences. The city match therefore needs
 * a fix taken before the answer arrives. getInstance throws until initialize has run.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.listeners.LocationCallback;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.presenter.ILocationPresenter;
import com.solrolin.susong.rest.parser.impl.CityListParser;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.CityRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;

import java.util.List;

/**
 * Locates the device with AMap's location client, keeps the last fix and tells the current
 * callback of each attempt; a courier's fixes are posted to the server; also matches the located
 * city against the served ones.
 */
public class LocationManager implements ILocationPresenter, AMapLocationListener, IRequestCallback {
    private static final String TAG = LocationManager.class.getSimpleName();
    /**
     * Request ids for GenericDataManager; only Download_Cities is sent with this manager as
     * callback.
     */
    private static final int Download_Cities = 0;
    private static final int Post_Diliverman_Location = 1;
    private static LocationManager sInstance;
    private final Context mContext;
    private final AMapLocationClient mLocationClient;
    private final AMapLocationClientOption mLocationOption;
    private AMapLocation mLocation;
    private LocationCallback mLocationCallback;

    private LocationManager(Context context, boolean onceLocation) {
        // The application context is kept so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address data is needed for getCity, which matchLocatedCity reads.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(onceLocation);
        // 2000 ms between fixes, which matters only in continuous mode.
        mLocationOption.setInterval(2000);
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(this);
    }

    /**
     * Makes the manager and starts locating, once or continuously.
     */
    public static void initialize(Context context, boolean onceLocation) {
        if (sInstance != null) {
            // The old client is destroyed first, so two clients never report at once.
            sInstance.destroyLocation();
        }
        sInstance = new LocationManager(context, onceLocation);
        sInstance.startLocation();
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("LocationManager not initialized.");
        }
        return sInstance;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // AMap reports success as error code 0; a failed attempt keeps the previous fix in
        // mLocation.
        if (location != null && location.getErrorCode() == 0) {
            mLocation = location;
            // The post passes null as its callback, so its answer never reaches onRequestSuccess
            // here; it needs UserManager to hold a user whenever checkIsCourier is true.
            if (UserManager.getInstance().checkIsCourier()) {
                // A courier's fix is the position his senders' maps read back from the server.
                GenericDataManager.getInstance().dataRequest(Post_Diliverman_Location, Constants.REQUEST.POST,
                        OrderRequestURL.URL_Order_Diliverman_Location, OrderRequestParaFactory.getInstance().getParamsDilivermanLocation(
                                UserManager.getInstance().getUser().getUid(), location.getLatitude(), location.getLongitude()),
                        new ResultParser(), null);
            }
            if (mLocationCallback != null) {
                mLocationCallback.locationFinish(location);
            }
        } else {
            LogUtils.error(TAG, "location failed: " + (location == null ? "no answer" : location.getErrorInfo()));
            if (mLocationCallback != null) {
                mLocationCallback.locationFail();
            }
        }
    }

    @Override
    public void startLocation() {
        mLocationClient.startLocation();
    }

    @Override
    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    @Override
    public void destroyLocation() {
        mLocationClient.onDestroy();
    }

    /**
     * The served city whose name the located one holds ("广州市" holds "广州"), or null.
     */
    @Override
    public MyCity checkCurrentCityLegal(MyCity city, List<MyCity> datas) {
        if (city == null || city.getcName() == null || datas == null) {
            return null;
        }
        for (MyCity served : datas) {
            // Empty served names are skipped, since every name contains "". The first served name
            // in list order that the located name contains wins.
            if (served.getcName() != null && !served.getcName().isEmpty() && city.getcName().contains(served.getcName())) {
                return served;
            }
        }
        return null;
    }

    /**
     * The last good fix, null before the first.
     */
    @Override
    public AMapLocation getLocationMsg() {
        return mLocation;
    }

    /**
     * With flag, locates again and tells callback (when given) of the result; without, stops.
     */
    @Override
    public void restartLocation(boolean flag, LocationCallback callback) {
        // A null callback keeps the one already set.
        if (callback != null) {
            mLocationCallback = callback;
        }
        // Stopping first makes the client begin a fresh attempt even if it was already running.
        stopLocation();
        if (flag) {
            startLocation();
        }
    }

    @Override
    public void setLocationCallback(LocationCallback locationCallback) {
        mLocationCallback = locationCallback;
    }

    /**
     * Loads the served cities into MyApplication.myCities (the cached list when the request
     * fails) and, with a fix, stores the located city when it is served.
     */
    @Override
    public void downloadCityListFirstTime() {
        // A GET with no parameters; CityListParser turns the answer into the Result handed to
        // onRequestSuccess.
        GenericDataManager.getInstance().dataRequest(Download_Cities, Constants.REQUEST.GET,
                CityRequestURL.URL_cities_request, null, new CityListParser(), this);
    }

    public LatLng getCurrentLocation() {
        // Null before the first good fix.
        return mLocation == null ? null : new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
    }

    /**
     * Kilometres from the last fix to the point, two decimals; "--" before the first fix.
     */
    public String getCurrentToPointDistance(LatLng point) {
        LatLng current = getCurrentLocation();
        if (current == null || point == null) {
            return "--";
        }
        // calculateLineDistance gives metres; e.g. 1234.5 m becomes 1.2345 km, shown as "1.23".
        return NumberUtils.formatToDoubleTwo(AMapUtils.calculateLineDistance(current, point) / 1000.0);
    }

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(int requestId, Result<?> result) {
        // requestId is not checked because only the cities request is sent with this callback. A
        // result that is not OK or carries no data falls back to the cached list.
        if (result.isOK() && result.getRetmsg() != null) {
            // Cleared and refilled in place, so code holding MyApplication.myCities sees the new
            // cities; the list is also saved for later failures.
            MyApplication.myCities.clear();
            // The cast relies on CityListParser producing a List of MyCity.
            MyApplication.myCities.addAll((List<MyCity>) result.getRetmsg());
            SharedPreferencesUtils.setSusongCityList(mContext, MyApplication.myCities);
        } else {
            loadCachedCities();
        }
        matchLocatedCity();
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        // A failed request falls back to the cached list, and the match still runs.
        loadCachedCities();
        matchLocatedCity();
    }

    private void loadCachedCities() {
        MyApplication.myCities.clear();
        MyApplication.myCities.addAll(SharedPreferencesUtils.getSusongCityList(mContext));
    }

    private void matchLocatedCity() {
        if (mLocation == null) {
            // Without a fix nothing is stored, not even the id.
            return;
        }
        // getCity can be null; then no city matches and id 0 is stored.
        MyCity city = checkCurrentCityLegal(new MyCity(mLocation.getCity()), MyApplication.myCities);
        if (city == null) {
            // When no served city matches, id 0 is stored and the stored name is left as it was.
            SharedPreferencesUtils.setCurrentCityId(0);
        } else {
            SharedPreferencesUtils.setCurrentCity(city.getcName());
            SharedPreferencesUtils.setCurrentCityId(city.getcId());
        }
    }
}
