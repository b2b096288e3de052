/*
 * Form screen for publishing an order: the user enters an item's name, price, whole-number weight,
 * extra fee, message and expected arrival time, picks a pickup and a destination point, can replay
 * a recorded voice clip, and submits. onCreate sets up the title bar, listeners, voice row and
 * time picker, then creates the presenter, then prefills from an optional "order" extra. The
 * address and map screens report back through onActivityResult, which passes the chosen GeoPoint
 * to the presenter. The presenter is given this activity as its view, and setDistance,
 * setEndAddress and goToOrder are the view methods it can call. The submit button is enabled only
 * while name, price, time, distance and both addresses hold text, and it is rechecked after text
 * edits and after picker results.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.MyTimeData;
import com.bigkoo.pickerview.OptionsPickerView;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.AddressTypeEnum;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.presenter.ISendOrdePresenter;
import com.solrolin.susong.presenter.SendOrdePresenterCompl;
import com.solrolin.susong.rest.manager.MediaManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.viewdelegate.IEditTextDelegate;
import com.solrolin.susong.view.viewdelegate.ISendOrderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//发布页面
public class SendOrderActivity extends FinalActivity implements MyTitleBarClickListener, IEditTextDelegate, ISendOrderView, TextWatcher {

    /**
     * The plus and minus buttons change etWeight by one whole unit through weightAdd and
     * weightLess.
     */
    @ViewInject(click = "weightAdd", id = R.id.ibtn_weight_add)
    private ImageButton ibtnAdd;
    @ViewInject(click = "weightLess", id = R.id.ibtn_weight_less)
    private ImageButton ibtnLess;
    @ViewInject(id = R.id.btn_submit_order)
    private Button btnSubmit;
    @ViewInject(click = "onMapClick", id = R.id.btn_location)
    ImageView mLocationBtn;
    @ViewInject(id = R.id.et_material_name)
    private ClearEditText etMaterialName;
    @ViewInject(id = R.id.et_material_price)
    private ClearEditText etMaterialPrice;
    @ViewInject(id = R.id.et_material_weight)
    private ClearEditText etWeight;
    /**
     * Both address views send clicks to onSearchClick, which tells them apart by view id. They are
     * filled only from picker results or presenter callbacks, never typed into.
     */
    @ViewInject(click = "onSearchClick", id = R.id.et_place_to_get_materials)
    TextView mCurrentAddrEt;
    @ViewInject(click = "onSearchClick", id = R.id.et_destination)
    TextView mEndAddrEt;

    @ViewInject(id = R.id.et_important_explanation)
    private EditText etImportantExplanation;
    @ViewInject(id = R.id.et_important_msg)
    private EditText etImportantMsg;

    @ViewInject(click = "openTimePicker", id = R.id.tv_forecast_arrival_time)
    private TextView tvForecastArrivalTime;
    @ViewInject(id = R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(click = "playVoice", id = R.id.layout_audio_record)
    private RelativeLayout layoutAudioRecord;
    @ViewInject(id = R.id.tv_voice_time)
    private TextView tvVoiceTime;
    @ViewInject(id = R.id.v_audio_anim)
    private View viewVoiceAnim;

    /**
     * Set in initView and built with this activity as its listener, so title bar icon clicks
     * arrive in the onLeftIconClick, onRightIconClick and onRightBtnClick methods.
     */
    private TitleBarManager titleBarManager;
    /**
     * audioFilePath and voicesecond come from the "filePath" and "time" extras and are set
     * together or not at all; both go unchanged into submit and may be null.
     */
    private String audioFilePath;
    private String voicesecond;

    ISendOrdePresenter mSendOrdePresenter;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so the three
     * values must stay distinct.
     */
    final int End_Map = 0;
    final int Delivery = 1;
    final int Receive = 2;

    /**
     * Stays true until the explanation field first gains focus while still showing the tip text,
     * so the tip is swapped for the sign only once.
     */
    private boolean isInit = true;

    /**
     * Built once in initTimePicker and shown on each openTimePicker click.
     */
    OptionsPickerView pickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init steps all use the annotated views, so they run after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);
        initView();
        initEvent();
        initVoice();
        initTimePicker();
        // The presenter must exist before initData, which calls setStartPoint and setEndPoint on
        // it during prefill.
        mSendOrdePresenter = new SendOrdePresenterCompl(this, this);
        initData();
    }

    /**
     * Prefills the form from an optional serialized "order" extra. When extra_fee is above 0 the
     * explanation field shows the sign plus the fee, e.g. fee 5 gives sign + "5". The remark goes
     * to the message field.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null){
            Order order = (Order) getIntent().getExtras().getSerializable("order");
            if (order != null){
                // Weight and price are always written, so 0 shows as "0" rather than leaving the
                // field empty.
                // Whole kilograms, as the +/- buttons count them.
                etWeight.setText(""+(int) order.getItem_weight());
                if (!TextUtils.isEmpty(order.getItem_name())) {
                    etMaterialName.setText(order.getItem_name());
                }
                etMaterialPrice.setText(""+order.getItem_price());
                if (order.getExtra_fee() > 0){
                    etImportantExplanation.setText(getString(R.string.label_china_sign) + order.getExtra_fee());
                }
                if (!TextUtils.isEmpty(order.getRemark())){
                    etImportantMsg.setText(order.getRemark());
                }
                // For the destination the point goes only to the presenter, and no text field is
                // set in this method.
                if (!TextUtils.isEmpty(order.getLocation_name())){
                    mSendOrdePresenter.setEndPoint(new GeoPoint(order.getLocation_name(), order.getLocation_lat(), order.getLocation_lng()));
                }
                if (!TextUtils.isEmpty(order.getItem_buy_location_name())){
                    mCurrentAddrEt.setText(order.getItem_buy_location_name());
                    mSendOrdePresenter.setStartPoint(new GeoPoint(order.getItem_buy_location_name(),order.getItem_buy_location_lat(), order.getItem_buy_location_lng()));
                }
                // The name and price watchers added in initEvent already fire on setText. This
                // call also covers the pickup address set above, which has no watcher.
                setSubmitBtnEnable();
            }
        }

        // On first focus, if the field still shows the tip text, it is replaced by the sign alone
        // with the cursor after it, ready for a number.
        etImportantExplanation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    if (isInit && getString(R.string.label_important_explanation_tip).equals(etImportantExplanation.getText().toString())) {
                        etImportantExplanation.getText().clear();
                        etImportantExplanation.setText(getString(R.string.label_china_sign));
                        etImportantExplanation.setSelection(etImportantExplanation.getText().length());
                        isInit = false;
                    }
                }
            }
        });

        // Keeps the sign in the explanation field and allows at most two decimals in the amount
        // after it.
        etImportantExplanation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.contains(MyApplication.getInstance().getString(R.string.label_china_sign))) {
                    String[] sub = temp.split(MyApplication.getInstance().getString(R.string.label_china_sign));
                    // Text that is only the sign splits into an empty array, and text typed before
                    // the sign leaves no part after it, so there is nothing to check yet.
                    if (sub.length < 2)
                        return;
                    // Example: sign + "12.345" has temp length 7 and posDot 2, so 7 - 2 - 1 = 4 >
                    // 3 and delete(6, 7) drops the "5", leaving sign + "12.34". With two decimals
                    // the count is 3 and nothing changes.
                    int posDot = sub[1].indexOf(".");

                    if (posDot >= 0) {
                        if (posDot == 0) {
                            // Index 1 is just after the one-character sign, so ".5" becomes "0.5".
                            // Changing s runs this watcher again, and the new text then has its
                            // dot at 1, so nothing more is changed.
                            s.insert(1, "0");
                        } else if (temp.length() - posDot - 1 > 3) {
                            // posDot counts from after the one-character sign: the third decimal
                            // goes.
                            s.delete(posDot + 4, posDot + 5);
                        }
                    }
                }else{
                    // If the sign was deleted, the field is reset to the sign alone. That setText
                    // runs the watcher again, which returns early because the split gives fewer
                    // than two parts.
                    etImportantExplanation.setText(getString(R.string.label_china_sign));
                    etImportantExplanation.setSelection(etImportantExplanation.getText().length());
                }
            }
        });
    }

    /**
     * Builds a three-level day, hour and minute picker from MyTimeData, with no wrap-around and
     * the first entry of each level selected.
     */
    private void initTimePicker(){
        //选项选择器
        pickerView = new OptionsPickerView<>(this);

        MyTimeData.getInstance(this).setAllLists();
        final ArrayList<String> days = MyTimeData.getInstance(this).getDayList();
        final ArrayList<ArrayList<String>> hours = MyTimeData.getInstance(this).getHourList();
        final ArrayList<ArrayList<ArrayList<String>>> minutes = MyTimeData.getInstance(this).getMinList();

        pickerView.setPicker(days,hours,minutes,true);
        pickerView.setTitle("选择时间");

        pickerView.setCyclic(false,false,false);
        //设置默认选中的三级项目
        //监听确定选择按钮
        pickerView.setSelectOptions(0,0,0);
        // On confirm, the day index picks the hour list for that day, and both indexes pick the
        // minute list for that hour. The result is written to tvForecastArrivalTime as "MM-dd
        // HH:mm", and that field's watcher then rechecks the submit button.
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置

                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                String date = days.get(options1);
                String time = hours.get(options1).get(option2);
                String min = null;
                // An hour can have an empty minute list. In that case min stays null when passed
                // to getMyTimeResult.
                if (minutes.get(options1).get(option2).size() > 0){
                    min = minutes.get(options1).get(option2).get(options3);
                }
                String source = format.format(new Date(MyTimeData.getInstance(SendOrderActivity.this).getMyTimeResult(date,time,min)));

                tvForecastArrivalTime.setText(source);
            }
        });
    }


    /**
     * The voice row stays visible only when both the file path and the duration extras are
     * non-empty. Otherwise it is hidden and playVoice has no file to play.
     */
    private void initVoice() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String time = bundle.getString("time");
            String filePath = bundle.getString("filePath");
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(time)) {//需要同时存在
                audioFilePath = filePath;
                voicesecond = time;
                // The duration is shown with two apostrophes, e.g. "5" shows as 5''.
                tvVoiceTime.setText(time + "\'\'");
            }else{
                layoutAudioRecord.setVisibility(View.GONE);
            }
        }else{
            layoutAudioRecord.setVisibility(View.GONE);
        }
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.title_send_order);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
    }

    /**
     * The submit click passes the raw text of every field, the audio path and the voice seconds to
     * the presenter's submit.
     */
    private void initEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSendOrdePresenter.submit(etMaterialName.getText().toString(),
                        etMaterialPrice.getText().toString(),
                        etWeight.getText().toString(),
                        etImportantExplanation.getText().toString(),
                        etImportantMsg.getText().toString(),
                        tvForecastArrivalTime.getText().toString(),
                        tvDistance.getText().toString(),
                        audioFilePath,
                        voicesecond);
            }
        });

        // The weight field reports through the delegate callbacks, not through this watcher, so
        // weight has no effect on whether submit is enabled.
        etWeight.setEditTextDelegate(this);

        // These three fields share afterTextChanged below, which rechecks the submit button on
        // each edit.
        etMaterialName.addTextChangedListener(this);
        etMaterialPrice.addTextChangedListener(this);
        tvForecastArrivalTime.addTextChangedListener(this);

        // Starts the button disabled on an empty form.
        setSubmitBtnEnable();
    }

    @Override
    public void onLeftIconClick() {
        KeyBoardUtils.hideKeyboard(this);
        onBackPressed();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {

    }

    /**
     * 播放语音
     */
    public void playVoice(View v) {
        if (!TextUtils.isEmpty(audioFilePath)) {
            viewVoiceAnim.setBackgroundResource(R.drawable.anim_play_audio);
            AnimationDrawable anim = (AnimationDrawable) viewVoiceAnim.getBackground();
            anim.start();
            //开始播放
            MediaManager.playSound(audioFilePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    viewVoiceAnim.setBackgroundResource(R.mipmap.hk_voice2);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and resumed together with the activity.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released, and the recording passed in by path is deleted whenever this
        // screen is destroyed, including after goToOrder closes it.
        MediaManager.release();
        if (audioFilePath != null) {
            File file = new File(audioFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onMapClick(View view) {
        // Uses request code End_Map, so the returned point only updates the presenter's end point.
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, End_Map);
    }

    @Override
    public void setDistance(String distance) {
        // Appends the character for metres, e.g. "350" becomes "350米". A non-empty distance is one
        // of the conditions for enabling submit.
        tvDistance.setText(distance + "米");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only on RESULT_OK. End_Map reads the map_intent key, while Delivery and
        // Receive read the send_order_map_tip key and also show the chosen address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case End_Map:
                    if (data != null && data.getExtras() != null) {
                        mSendOrdePresenter.setEndPoint((GeoPoint) data.getSerializableExtra(getString(R.string.map_intent)));
                    }
                    break;
                case Delivery:
                    if (data != null && data.getExtras() != null) {
                        GeoPoint geoPoint = (GeoPoint) data.getSerializableExtra(getString(R.string.send_order_map_tip));
                        mCurrentAddrEt.setText(geoPoint.getAddress());
                        mSendOrdePresenter.setStartPoint(geoPoint);
                    }
                    break;
                case Receive:
                    if (data != null && data.getExtras() != null) {
                        GeoPoint geoPoint = (GeoPoint) data.getSerializableExtra(getString(R.string.send_order_map_tip));
                        mEndAddrEt.setText(geoPoint.getAddress());
                        mSendOrdePresenter.setEndPoint(geoPoint);
                    }
                    break;
            }
        }
        // Runs for every result, cancelled ones included, because the address fields have no text
        // watcher to trigger the check.
        setSubmitBtnEnable();
    }

    @Override
    public void setEndAddress(String endAddress) {
        mEndAddrEt.setText(endAddress);
    }

    @Override
    public void goToOrder(int order_id) {
        // The Order sent on carries only the new id and the NotPay state.
        Order order = new Order();
        order.setOrder_id(order_id);
        order.setState(OrderStateEnum.NotPay);

        Bundle bundle = new Bundle();
        LogUtils.error("goToOrder","准备放入bundle");
        bundle.putSerializable("order", order);
        // "status" is set to "sender" for OrderItemActivity.
        bundle.putString("status", "sender");

        Intent intent = new Intent(this, OrderItemActivity.class);
        intent.putExtras(bundle);
        LogUtils.error("goToOrder","准备startActivity");
        startActivity(intent);
        LogUtils.error("goToOrder","准备finish");
        // Goes through the overridden onBackPressed, which hides the keyboard and then closes this
        // screen after the order screen has been started.
        onBackPressed();

    }

    /**
     * override为了回退的时关闭键盘
     */
    @Override
    public void onBackPressed() {
        KeyBoardUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void checkForNumber(String text) {
        if (TextUtils.isEmpty(text)) {
        }
    }

    @Override
    public void searchKeyword(String keyword) {
    }

    /**
     * An empty field stays empty. Otherwise the trimmed text is parsed as an int and one less is
     * written, e.g. "3" gives "2".
     */
    public void weightLess(View view) {
        String res;
        if (TextUtils.isEmpty(etWeight.getText().toString().trim())) {
            res = "";
        } else {
            int weight = Integer.parseInt(etWeight.getText().toString().trim());
            res = ""+(weight - 1);
        }
        etWeight.setText(res);
    }

    /**
     * An empty field becomes "1". Otherwise one is added, e.g. "3" gives "4".
     */
    public void weightAdd(View view) {
        String res;
        if (TextUtils.isEmpty(etWeight.getText().toString().trim())) {
            res = "1";
        } else {
            int weight = Integer.parseInt(etWeight.getText().toString().trim());
            res = ""+(weight + 1);
        }
        etWeight.setText(res);
    }

    public void openTimePicker(View view) {
        // The keyboard is hidden before the picker is shown.
        KeyBoardUtils.hideKeyboard(SendOrderActivity.this);
        pickerView.show();
    }

    /**
     * The pickup view opens the address screen with Start and code Delivery, and the destination
     * view opens it with End and code Receive. onActivityResult matches the result by these codes.
     */
    public void onSearchClick(View v) {
        switch (v.getId()) {
            case R.id.et_place_to_get_materials:
                Intent intent = new Intent(this, OrderAdressActivity.class);
                intent.putExtra(getString(R.string.send_order_activity_intent), AddressTypeEnum.Start);
                startActivityForResult(intent, Delivery);
                break;
            case R.id.et_destination:
                Intent intent1 = new Intent(this, OrderAdressActivity.class);
                intent1.putExtra(getString(R.string.send_order_activity_intent), AddressTypeEnum.End);
                startActivityForResult(intent1, Receive);
                break;
        }
    }

    /**
     * Enabled only when name and price are non-empty, the time is set and is not the
     * send_choice_time placeholder, a distance has been shown, and both address views hold text.
     * Weight, explanation and message are not checked.
     */
    public void setSubmitBtnEnable() {
        if (!TextUtils.isEmpty(etMaterialName.getText().toString())
                && !TextUtils.isEmpty(etMaterialPrice.getText().toString())
                && !TextUtils.isEmpty(tvForecastArrivalTime.getText().toString())
                && !(tvForecastArrivalTime.getText().toString().equals(getResources().getString(R.string.send_choice_time)))
                && !TextUtils.isEmpty(tvDistance.getText().toString())
                && !TextUtils.isEmpty(mCurrentAddrEt.getText().toString())
                && !TextUtils.isEmpty(mEndAddrEt.getText().toString())) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by the name, price and arrival-time fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
        setSubmitBtnEnable();
    }
}
