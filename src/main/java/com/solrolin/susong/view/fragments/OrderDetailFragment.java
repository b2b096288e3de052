/*
 * Shows the details of one order that arrives by local broadcast rather than through arguments.
 * onAttach registers DetailBroadCast, and onDetach unregisters it. When an intent carries a
 * Serializable "order", the receiver stores it in mOrder and calls updateView, which fills every
 * field with fallback text and decides whether the voice row is shown. Tapping that row calls
 * loadVoice, which downloads the clip to a fixed file on external storage. On success, playVoice
 * runs a frame animation while MediaManager plays the file.
 */
package com.solrolin.susong.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.MediaManager;
import com.solrolin.susong.view.activities.OrderMapActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class OrderDetailFragment extends Fragment {
    @ViewInject(id = R.id.common_title_bar)
    private AutoRelativeLayout titleBar;
    @ViewInject(id = R.id.tv_distance_value)
    private TextView tvDistanceValue;

    @ViewInject(id = R.id.tv_materials_origin)
    private TextView tvMaterialsOrigin;
    @ViewInject(id = R.id.tv_materials_destination)
    private TextView tvDestination;
    @ViewInject(id = R.id.tv_materials_name)
    private TextView tvItemName;
    @ViewInject(id = R.id.tv_materials_price)
    private TextView tvItemPrice;
    @ViewInject(id = R.id.tv_materials_weight)
    private TextView tvItemWeight;
    @ViewInject(id = R.id.tv_reach_time)
    private TextView tvReachTime;

    @ViewInject(id = R.id.ibtn_show_map)
    private ImageButton ibtnShowMap;

    @ViewInject(id = R.id.tv_important_msg)
    private TextView tvImportantMsg;
    @ViewInject(id = R.id.tv_remark)
    private TextView tvRemark;
    /**
     * The click value makes afinal bind this row's click to the public method loadVoice(View) by
     * name, so renaming or changing the signature of that method silently breaks the tap.
     */
    @ViewInject(id = R.id.layout_audio_record,click = "loadVoice")
    private RelativeLayout layoutAudioRecord;
    @ViewInject(id = R.id.tv_voice_time)
    private TextView tvVoiceTime;
    @ViewInject(id = R.id.v_audio_anim)
    private View viewVoiceAnim;


    @ViewInject(id = R.id.tv_order_price)
    private TextView tvDilivermanFee;
    @ViewInject(id = R.id.tv_order_price_2)
    private TextView tvOrderPrice;
    /**
     * Set only after a successful download; while it is empty, playVoice does nothing.
     */
    private String audioFilePath;
    View view;
    /**
     * Holds the last order received by the receiver. updateView reads the voice file from it, and
     * the map button reads it at click time, so it must be set before updateView runs.
     */
    private Order mOrder;

    @Override
    public void onAttach(Activity activity) {
        // The same receiver instance must reach unregisterReceiver in onDetach, so it is kept in a
        // field rather than created inline.
        detailBroadCast = new DetailBroadCast();
        IntentFilter filter = new IntentFilter();
        // The action string must match the one the sender broadcasts, or onReceive never fires.
        filter.addAction("com.orderDetailFragment");
        // Within this app only: OrderItemActivity sends the order through the same manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(detailBroadCast, filter);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // Injection must happen after inflating and before initData, because initData dereferences
        // titleBar.
        FinalActivity.initInjectedView(this, view);
        initData();
        return view;
    }


    private void initData() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Order.getVoicesecond must be a numeric string here, since Integer.parseInt throws on null or
     * non-digit text. The row is shown only when a voice file exists and its length is non-zero.
     */
    public void updateView(Order order) {
        if (mOrder.getVoicefile() != null && !mOrder.getVoicefile().equals("") && Integer.parseInt(order.getVoicesecond()) != 0) {
            layoutAudioRecord.setVisibility(View.VISIBLE);
            // This URL is what loadVoice downloads. Clearing it in the else branch turns a later
            // tap on the row into a no-op.
            voiceFileUrl = mOrder.getVoicefile();
            tvVoiceTime.setText(order.getVoicesecond() + "");
        } else {
            voiceFileUrl=null;
            layoutAudioRecord.setVisibility(View.GONE);
        }
        //送达时间
        if(!TextUtils.isEmpty(order.getReach_time())){
            // Reparses the full timestamp and shows only month-day and hour:minute, dropping the
            // year and seconds. If parsing fails, the raw string is shown unchanged.
            SimpleDateFormat formatTemp1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatTemp1.parse(order.getReach_time());
                formatTemp1 = new SimpleDateFormat("MM-dd HH:mm");
                tvReachTime.setText(formatTemp1.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                tvReachTime.setText(order.getReach_time());
            }
        }else{
            tvReachTime.setText("未知");
        }

        tvDilivermanFee.setText(StringRandomUtils.getPriceText(order.getExp_fee()));
        tvOrderPrice.setText(StringRandomUtils.getPriceText(order.getItem_price()));
        // A zero or negative extra fee shows the placeholder text instead of a price.
        if (order.getExtra_fee()>0) {
            tvImportantMsg.setText(StringRandomUtils.getPriceText(order.getExtra_fee()));
        } else {
            tvImportantMsg.setText("无");
        }
        if (!TextUtils.isEmpty(order.getRemark())) {
            tvRemark.setText(order.getRemark());
        } else {
            tvRemark.setText("无");
        }
        //购买地址
        if(!TextUtils.isEmpty(order.getItem_buy_location_name())){
            tvMaterialsOrigin.setText(order.getItem_buy_location_name());
        }else{
            tvMaterialsOrigin.setText("不限");
        }
        //收货地点
        if(!TextUtils.isEmpty(order.getLocation_name())){
            tvDestination.setText(order.getLocation_name());
        }else{
            tvDestination.setText("未知");
        }
        // The listener is replaced on every update. It reads mOrder when clicked, so it always
        // uses the newest broadcast order. The map opens only once getDiliverman is non-null;
        // otherwise a toast asks the user to wait.
        ibtnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳轉到地圖
                if(mOrder.getDiliverman()==null){
                    ToastUtils.showShort(getContext(),"请等待速送员接单");
                }else{
                    Intent intent=new Intent(getActivity(),OrderMapActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("order",mOrder);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });

        //距离
        if (order.getDistance() > 1000) {
            tvDistanceValue.setText(NumberUtils.formatToDoubleTwo(order.getDistance() / 1000.0) + SystemUtils.toStr(R.string.kiloMetter));
        }else if(order.getDistance()>= 0){
            tvDistanceValue.setText(order.getDistance() + "米");
        }else {
            tvDistanceValue.setText("未知距离");
        }
        //物品信息
        if(!TextUtils.isEmpty(order.getItem_name())){
            tvItemName.setText(order.getItem_name());
        }else{
            tvItemName.setText("未知");
        }
        tvItemPrice.setText(StringRandomUtils.getPriceText(order.getItem_price()));
        // Weight is printed as-is with a kg suffix; there is no fallback for a missing value.
        tvItemWeight.setText(order.getItem_weight()+"kg");

    }

    private DetailBroadCast detailBroadCast;

    /**
     * Intents without extras or without an "order" entry are ignored. LocalBroadcastManager
     * delivers on the main thread, so touching views here is allowed.
     */
    class DetailBroadCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                mOrder= (Order) intent.getExtras().getSerializable("order");
                if (mOrder != null) {
                    updateView(mOrder);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Must run before super.onDetach, while getActivity() still returns the host used for
        // registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(detailBroadCast);
        super.onDetach();
    }
    /**
     * Null means the current order has no playable clip; updateView is the only place that sets
     * it.
     */
    private String voiceFileUrl;//語音文件的URL
    public void loadVoice(View v){
        if(voiceFileUrl != null){
            // 获得外部SD卡的根目录
            final String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/voice";
            File audioFile=new File(path);
            if(audioFile.exists()){
                audioFile.delete();
            }
            //准备下载
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.download(voiceFileUrl,
                    path,// 这里保存下载的文件
                    new AjaxCallBack<File>() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            int num = (int) ((float) current / count * 100);
                            if (current != count && current != 0) {

                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            Toast.makeText(getActivity(),"语音获取中", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            Toast.makeText(getActivity(),"语音获取完成", Toast.LENGTH_SHORT).show();
                            // The path is recorded only on success, so playVoice never plays a
                            // partly written file.
                            audioFilePath=path;
                            playVoice();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            Toast.makeText(getActivity(),"语音获取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    public void playVoice(){
        if(!TextUtils.isEmpty(audioFilePath)){
            // Swaps in the frame animation and starts it. The completion listener puts back the
            // static icon, which replaces the running drawable and ends the animation.
            viewVoiceAnim.setBackgroundResource(R.drawable.anim_play_audio);
            AnimationDrawable animationDrawable = (AnimationDrawable) viewVoiceAnim.getBackground();
            animationDrawable.start();
            MediaManager.playSound(audioFilePath, new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    viewVoiceAnim.setBackgroundResource(R.mipmap.hk_voice2);
                }
            });
        }
    }
}
