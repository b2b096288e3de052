/*
 * Loads and shows the city selection lists. The full list lives in the static
 * MyApplication.myCities, which the rest of the app shares, and recent picks come from a local
 * database. downloadData reads the recent picks on a worker thread while a GET fetches the cities.
 * Each result calls tellView, which refreshes both adapters on the main thread, so whichever
 * finishes last shows both. A failed or non-OK city request falls back to the copy cached in
 * SharedPreferences. getCurrentLocation stores the device's city as current when
 * checkCurrentCityLegal finds a match, then goes back.
 */
package com.solrolin.susong.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.RecentCity;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.database.MyDBHelper;
import com.solrolin.susong.model.listeners.LocationCallback;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.parser.impl.CityListParser;
import com.solrolin.susong.rest.request.CityRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.adapters.CityListAdapter;
import com.solrolin.susong.view.adapters.RecentCityAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySelectPresenterCompl implements ICitySelectPresenter,
        IRequestCallback {

    private String TAG = getClass().getSimpleName();

    /**
     * Request id for the city list download, checked in both request callbacks.
     */
    private static final int CITY_LIST = 1;

    GenericDataManager mDataManager = GenericDataManager.getInstance();

    private Context context;

    private MyDBHelper mHelper;

    private List<RecentCity> recentCities;

    private CityListAdapter mAdapter;

    private RecentCityAdapter mRecentAdapter;

    /**
     * Replaced with a new instance on every tellView call.
     */
    private Handler mHandler;


    public CitySelectPresenterCompl(Context context){
        this.context    =   context;
        //初始化数据库
        mHelper = new MyDBHelper(context);
        recentCities    = new ArrayList<RecentCity>();
        mAdapter    =   new CityListAdapter(context,MyApplication.myCities);
        mRecentAdapter  =   new RecentCityAdapter(context,recentCities);

    }

    /**
     * 获取用户当前所处位置
     */
    @Override
    public boolean	getCurrentLocation(){
        // Always returns false; the outcome arrives only through the callback below.
        LocationManager.getInstance().restartLocation(true, new LocationCallback() {
            @Override
            public void locationFinish(AMapLocation res) {
                //检查城市是否开通当前业务
                MyCity	resCity	=LocationManager.getInstance().checkCurrentCityLegal(new MyCity(res.getCity()),MyApplication.myCities);
                //不合法。重设当前城市ID为0
                if (resCity == null){
                    // With no match, only the id is reset to 0; the stored city name is left as it
                    // was.
                    SharedPreferencesUtils.setCurrentCityId(0);
                }else{//合法存储到偏好
                    SharedPreferencesUtils.setCurrentCity(resCity.getcName());
                    SharedPreferencesUtils.setCurrentCityId(resCity.getcId());
                }
                //保存到最近
                if (resCity != null){
                    saveSelectedCity(resCity);
                }
                // Reached with or without a match; the back press is sent through the context cast
                // to Activity.
                DialogUtils.hideProgressDialog();
                //返回
                ((Activity)context).onBackPressed();
            }

            @Override
            public void locationFail() {
                // On failure the preferences are unchanged and the screen stays open.
                ToastUtils.showShort(context, "定位失败，请检查网络");
                DialogUtils.hideProgressDialog();
            }
        });
        return	false;
    }

    /**
     * 下载城市列表
     */
    @Override
    public void downloadData() {
        //获取最近城市记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("准备获取--最近城市数据");
                // This runs on a background thread while the city request runs in parallel. The
                // new list reaches the recent adapter when tellView runs, also from here.
                recentCities	= mHelper.getRecentCities();
                LogUtils.info("最近城市数据--获得成功");
                LogUtils.info(""+recentCities.size());
                tellView();
            }
        }).start();
        //获取城市列表
        mDataManager.dataRequest(CITY_LIST, "get", CityRequestURL.URL_cities_request, null, new CityListParser(), this);
    }


    //最近城市记录中更新选择的城市
    public void	saveSelectedCity(final MyCity city){
        String	cityName	=	city.getcName();
        // Appends "市" only when the name lacks it anywhere, so a name that already contains it is
        // kept as it is.
        if(!cityName.contains("市")){
            cityName+="市";
        }
        final RecentCity rCity	=	new RecentCity(
                city.getcId(),cityName,"",1);

        // The database write runs on its own thread, so this method returns at once and does not
        // report when the write ends.
        new	Thread(new Runnable() {
            @Override
            public void run() {
                mHelper.saveSelectedRecentCity(rCity);
            }
        }).start();
    }




    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId){
            case CITY_LIST:
                if(result.isOK()){
                    // Cleared and refilled in place, since the city adapter was built with this
                    // same list.
                    MyApplication.myCities.clear();
                    MyApplication.myCities.addAll((List<MyCity>)result.getRetmsg());
                    // This cached copy is what onRequestError restores when a later request fails.
                    SharedPreferencesUtils.setSusongCityList(context, MyApplication.myCities);
                    tellView();
                } else {
                    // A non-OK reply goes through the error path, so the cached list is used.
                    onRequestError(requestId, result.getRetcode(), result.getErrmsg());
                }
                break;
            default:
                break;
        }
    }

    public void tellView() {
        // Uses the main looper because tellView is also called from the recent-cities worker
        // thread.
        mHandler =  new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // Both adapters are updated on every call, whichever source has just
                        // finished.
                        mAdapter.updateView(MyApplication.myCities);
                        mRecentAdapter.updateView(recentCities);
                        break;
                    default:
                        break;
                }
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        switch (requestId){
            case CITY_LIST:
                MyApplication.myCities.clear();
                MyApplication.myCities.addAll(SharedPreferencesUtils.getSusongCityList(context));
                tellView();
                break;
            default:
                break;
        }
    }

    public CityListAdapter getAdapter() {
        return mAdapter;
    }

    public RecentCityAdapter getRecentAdapter() {
        return mRecentAdapter;
    }

    /**
     * Returns the shared static list itself, so callers see and can change the same data.
     */
    public List<MyCity> getCities() {
        return MyApplication.myCities;
    }
}
