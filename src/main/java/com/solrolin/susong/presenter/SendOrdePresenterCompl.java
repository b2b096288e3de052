/*
 * Collects an order form from the send-order view, checks it, normalises the arrival time, extra
 * fee and distance, and posts it to the order endpoint through the shared data manager. The start
 * and end points arrive separately through the two setters. Each setter call recomputes the
 * straight-line distance once both points are present, caches it in mDistance for submit and shows
 * it on the view. submit sends only after the required text fields and both points are set. The
 * result comes back through the IRequestCallback methods, which drive a progress dialog and, on
 * success, hand the new order id to the view.
 */
package com.solrolin.susong.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.view.viewdelegate.ISendOrderView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOrdePresenterCompl implements ISendOrdePresenter,IRequestCallback{

    String TAG = SendOrdePresenterCompl.class.getSimpleName();
    Context mContext;
    ISendOrderView mISendOrderView;
    /**
     * Raw distance from calcDistance; it stays 0.0 until both points have been set, and submit
     * sends it unformatted.
     */
    Double mDistance = 0.0;
    GeoPoint mStartPoint;
    GeoPoint mEndPoint;

    GenericDataManager mDataManager = GenericDataManager.getInstance();



    public SendOrdePresenterCompl(ISendOrderView iSendOrderView,Context context) {
        this.mISendOrderView = iSendOrderView;
        this.mContext = context;
    }

    @Override
    public void setEndPoint(GeoPoint endPoint) {
        mEndPoint = endPoint;
        // The end address is shown before the distance is recomputed, so it appears even while the
        // start point is still null.
        mISendOrderView.setEndAddress(mEndPoint.getAddress());
        calcDistance();
    }

    @Override
    public void setStartPoint(GeoPoint startPoint) {
        mStartPoint = startPoint;
        calcDistance();
    }

    @Override
    public void submit(String item_name, String item_price, String item_weight, String extraFee, String remark, String reach_time, String distance, String fileName, String voicesecond) {
        // Checks run in this order and only the first failing one shows a toast: the required text
        // (the time must also differ from the literal placeholder label), then the start point,
        // then the end point.
        if (TextUtils.isEmpty(item_name) || TextUtils.isEmpty(item_price)
                 || TextUtils.isEmpty(reach_time)|| "选择时间".equals(reach_time)) {
            ToastUtils.showShortByid(mContext, R.string.tip_empty_content);
        } else if (mStartPoint == null) {
            ToastUtils.showShortByid(mContext, R.string.tip_empty_location2);
        } else if (mEndPoint == null) {
            ToastUtils.showShortByid(mContext, R.string.tip_empty_location);
        } else {

            String sentDistance;
            // When the distance field still shows the automatic-calculation label, 0 is sent;
            // otherwise the cached mDistance is stringified, so 1234.5 becomes "1234.5".
            if("自动计算".equals(distance)){
                sentDistance ="0";
            }else {
               sentDistance = mDistance+"";
            }
            // A picked time arrives without a year. The current year is prefixed (the next one for
            // a day of an earlier month, as 01-01 picked on 12-31), the result is parsed as
            // "yyyy-MM-dd HH:mm" and then re-formatted with seconds, so "MM-dd HH:mm" becomes
            // "<year>-MM-dd HH:mm:00".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                // The arrive-now option skips parsing and sends the current moment, seconds
                // included.
                if (mContext.getString(R.string.send_order_arrive_right_now).equals(reach_time)) {
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    reach_time = format.format(new Date());
                }else {
                    // the picked time has no year, so the current one is prefixed
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    reach_time = year + "-" + reach_time;
                    // If parsing fails, the catch leaves reach_time as the year-prefixed text
                    // without seconds, and the order is still sent.
                    Date date = format.parse(reach_time);
                    Calendar picked = Calendar.getInstance();
                    picked.setTime(date);
                    // Only the month is compared, so a day earlier in the current month keeps the
                    // current year.
                    if (picked.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
                        picked.add(Calendar.YEAR, 1);
                        date = picked.getTime();
                    }
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    reach_time = format.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An empty fee or the explanation placeholder label becomes "0". A fee containing the
            // currency-sign label is split on it (split treats the label as a regular expression)
            // and the second piece is kept, so the sign followed by 5 splits into an empty first
            // piece and "5".
            if (!TextUtils.isEmpty(extraFee)){
                if (extraFee.equals(MyApplication.getInstance().getString(R.string.label_important_explanation_tip))){
                    extraFee = "0";
                }
                if (extraFee.contains(MyApplication.getInstance().getString(R.string.label_china_sign))){
                    String[] extras = extraFee.split(MyApplication.getInstance().getString(R.string.label_china_sign));
                    if (extras.length == 0){
                        extraFee = "0";
                    }else {
                        extraFee = extras[1];
                    }
                }
            }else {
                extraFee = "0";
            }
            LogUtils.info("发单请求开始");

                AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsSendOrder(item_name,
                        item_price,
                        item_weight,
                        mStartPoint,
                        mEndPoint.getAddress(),
                        mEndPoint.getLon(),
                        mEndPoint.getLat(),
                        extraFee,
                        remark,
                        reach_time,
                        sentDistance,
                        fileName,
                        voicesecond);

                // The callbacks below never check request id 1024. The end point goes as separate
                // address, longitude and latitude, while the start point is passed whole.
                mDataManager.dataRequest(1024, "post", OrderRequestURL.URL_Send_Order,
                        mParams, new ResultParser(), this);
            }

    }

    @Override
    public void onRequestStart(int requestId) {
        DialogUtils.showProgressDialog(mContext, "正在发单中。。。", true);
    }


    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        // The dialog is hidden here before parsing, and hidden again at the end of the success
        // path.
        DialogUtils.hideProgressDialog();
        if(result.isOK()){
            LogUtils.error("Test",result.getRetmsg().toString());
            try {
                // The payload is re-parsed from its string form, and order_id is read as a string
                // and converted with Integer.valueOf. A JSON error skips navigation, but the
                // success toast still shows.
                JSONObject jsonObject = new JSONObject(result.getRetmsg().toString());
                String order_id = jsonObject.getString("order_id");
                int id = Integer.valueOf(order_id);
                if (mISendOrderView != null) {
                    mISendOrderView.goToOrder(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogUtils.hideProgressDialog();
            ToastUtils.showShort(mContext, "发单成功");
        }else{
            ToastUtils.showShort(mContext,result.getErrmsg());
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        ToastUtils.showShort(mContext,strMsg);
        DialogUtils.hideProgressDialog();
    }

    /**
     * Runs only when both points exist, so whichever setter is called second triggers it; LatLng
     * takes latitude first. The view gets a two-decimal formatted value while mDistance keeps full
     * precision.
     */
    void calcDistance(){
        if (mStartPoint!=null && mEndPoint!=null){
            LatLng startLatlng = new LatLng(mStartPoint.getLat(), mStartPoint.getLon());
            LatLng endLatlng = new LatLng(mEndPoint.getLat(), mEndPoint.getLon());
            double distance = AMapUtils.calculateLineDistance(startLatlng,endLatlng);
            mDistance = distance;
            mISendOrderView.setDistance(NumberUtils.formatToDoubleTwo(distance));
        }
    }


}
