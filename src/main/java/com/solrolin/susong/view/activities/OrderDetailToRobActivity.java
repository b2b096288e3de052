/*
 * Shows an order that may still be open for grabbing, and lets a deliverer take it or the
 * publisher republish a cancelled one. onCreate reads the "order" extra, sets up the optional
 * voice note, builds an OrderItemPresenterCompl and registers this activity as its rob delegate.
 * updateView fills every field with a fallback text for missing values and sets up the one action
 * button by order state. finishedRob opens OrderItemActivity for the taken order and closes this
 * screen with RESULT_OK. Tapping the voice row downloads the recording to external storage and
 * then plays it with an animation.
 */
package com.solrolin.susong.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.IOrderItemPresenter;
import com.solrolin.susong.presenter.OrderItemPresenterCompl;
import com.solrolin.susong.rest.manager.MediaManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderRobDelegate;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单详细 未抢情况下
 * 
 */
public class OrderDetailToRobActivity extends FinalActivity implements
		IOrderItemDelegate,IOrderRobDelegate,MyTitleBarClickListener {
	private TitleBarManager titleBarManager;

	// 始发地
	@ViewInject(id = R.id.tv_materials_origin)
	private TextView tvMaterialsOrigin;

	// 物品名字 tvMaterialsName
	@ViewInject(id = R.id.tv_materials_name)
	private TextView tvItemName;
	// 物品价格
	@ViewInject(id = R.id.tv_materials_price)
	private TextView tvItemPrice;
	// 物品重量
	@ViewInject(id = R.id.tv_materials_weight)
	private TextView tvItemWeight;
	// 目的地 tvMaterialsDestination
	@ViewInject(id = R.id.tv_materials_destination)
	private TextView tvDestination;

	// 显示地点按钮
	@ViewInject(id = R.id.ibtn_show_map)
	private ImageButton ibtnShowMap;

	// 距离
	@ViewInject(id = R.id.tv_distance_value)
	private TextView tvDistanceValue;

	// 快递费 TvOrderDeliverPrice
	@ViewInject(id = R.id.tv_order_price)
	private TextView tvDilivermanFee;
	// 订单价格 tvOrderPrice
	@ViewInject(id = R.id.tv_order_price_2)
	private TextView tvOrderPrice;
	// 重要内容 tvOrderImportantMsg
	@ViewInject(id = R.id.tv_important_msg)
	private TextView tvImportantMsg;
	// 备注
	@ViewInject(id = R.id.tv_remark)
	private TextView tvRemark;
	// 录音 layoutAudioRecord tvVoiceTime
	@ViewInject(id = R.id.layout_audio_record, click = "loadVoice")
	private RelativeLayout layoutAudioRecord;
	@ViewInject(id = R.id.tv_voice_time)
	private TextView tvVoiceTime;
	@ViewInject(id = R.id.v_audio_anim)
	private View viewVoiceAnim;

	// 达到时间
	@ViewInject(id = R.id.tv_reach_time)
	private TextView tvReachTime;
	
	@ViewInject(id = R.id.btn_commit)
	private Button btnRob;

	private IOrderItemPresenter mOrderItemPresenter;

	private String voiceFileUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_detail);
		
		titleBarManager = TitleBarManager.newInstance(this, null);
		titleBarManager.showTbTitle(R.string.title_order_detail);
		titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Order order = (Order) getIntent().getExtras().getSerializable(
					"order");
			
			// 录音
			if (order.getVoicefile() != null
					&& !order.getVoicefile().equals("")
					&& Integer.parseInt(order.getVoicesecond()) != 0) {
				// The voice row appears only when the order has a non-empty voice URL and a
				// duration that parses to a non-zero int. The duration text is shown as given.
				layoutAudioRecord.setVisibility(RelativeLayout.VISIBLE);
				voiceFileUrl = order.getVoicefile();
				tvVoiceTime.setText("" + order.getVoicesecond());
			} else {
				// A null URL makes loadVoice do nothing.
				voiceFileUrl = null;
				// 没有录音隐藏
				layoutAudioRecord.setVisibility(RelativeLayout.GONE);
			}
			
			mOrderItemPresenter = new OrderItemPresenterCompl(this, order, this,
					false);
			
			// This hands the activity to the presenter as its IOrderRobDelegate, whose finishedRob
			// is implemented below.
			mOrderItemPresenter.setRobDelegate(this);
		}
	}

	@Override
	public void updateView(final Order order) {
		//设置按钮
		if(order.getState().equals(OrderStateEnum.WaitForRob))
		{
			// A waiting order shows the grab button, which asks the presenter to take the order.
			btnRob.setText(getResources().getString(R.string.rob_order_now));
			btnRob.setVisibility(View.VISIBLE);
			btnRob.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//抢单
					mOrderItemPresenter.robOrder();
					
				}
			});
		}
		else if(order.getState().equals(OrderStateEnum.Cancel)) {
			//在发布者详情才出现
			if(UserManager.getInstance().getUser().getUid() == order.getUid())
			{
				// Only the publisher can republish a cancelled order; anyone else sees no button.
				btnRob.setText(getResources().getString(R.string.btn_republish));
				btnRob.setVisibility(View.VISIBLE);
				btnRob.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//重新发单
						mOrderItemPresenter.resendOrder();
					}
				});
			} else {
				// For a cancelled order viewed by someone other than the publisher, the button is
				// hidden.
				btnRob.setVisibility(View.GONE);
			}
		}
		else
		{
			//隐藏按钮
			btnRob.setVisibility(View.GONE);
		}
		
		// 送达时间
		if (!TextUtils.isEmpty(order.getReach_time())) {
			// A stored reach time with full date and seconds is shortened to month-day
			// hour:minute. Text that fails to parse is shown as stored. A missing time shows "未知".
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date = format.parse(order.getReach_time());
				format = new SimpleDateFormat("MM-dd HH:mm");
				tvReachTime.setText(format.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				tvReachTime.setText(order.getReach_time());
			}
		} else
			tvReachTime.setText("未知");

		// 设置快递费
		tvDilivermanFee.setText(StringRandomUtils.getPriceText(order.getExp_fee()));
		// 设置订单价格
		tvOrderPrice.setText(StringRandomUtils.getPriceText(order.getItem_price()));
		// 重要物品
		if(order.getExtra_fee() > 0)
		{
			// The extra fee for valuable items is shown only when positive; zero or less shows
			// "无".
			tvImportantMsg.setText(StringRandomUtils.getPriceText(order.getExtra_fee()));
		} else 
		{
			tvImportantMsg.setText("无");
		}

		// 设置备注
		if (!TextUtils.isEmpty(order.getRemark()))
			tvRemark.setText(order.getRemark());
		else{
			tvRemark.setText("无");
		}
		
		if (!TextUtils.isEmpty(order.getItem_buy_location_name()))
			tvMaterialsOrigin.setText(order.getItem_buy_location_name());
		else {
			tvMaterialsOrigin.setText("不限");
		}
		if (!TextUtils.isEmpty(order.getLocation_name()))
			tvDestination.setText(order.getLocation_name());
		else {
			tvDestination.setText("未知");
		}
		
		// The listener is set again on every updateView. The null check keeps a tap harmless if
		// the presenter was never built.
		ibtnShowMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置地图显示
				if(mOrderItemPresenter != null)
				{
					mOrderItemPresenter.showCurrentMap();
				}
					
			}
		});

		if (!TextUtils.isEmpty(order.getItem_name()))
			tvItemName.setText(order.getItem_name());
		else {
			tvItemName.setText("未知");
		}
		if (order.getDistance() > 0) {
			// The distance is divided by 1000 before two-decimal formatting, and the kiloMetter
			// suffix is appended, so the value is treated as metres. Zero or negative shows
			// "未知距离".
			tvDistanceValue.setText(NumberUtils
					.formatToDoubleTwo(order.getDistance() / 1000)
					+ SystemUtils.toStr(R.string.kiloMetter));
		} else {
			tvDistanceValue.setText("未知距离");
		}
		
		tvItemPrice.setText(StringRandomUtils.getPriceText(order.getItem_price()));
		tvItemWeight.setText(order.getItem_weight() + "kg");
	}

	@Override
	public void openView() {

	}
	
	@Override
	public void finishedRob(int order_id) {
		Bundle bundle = new Bundle();
		// The order passed on carries only the NotPay state and the id reported by the presenter.
		// Together with status "diliverman" it opens the deliverer's view of the order.
		Order robbedOrder = new Order();
		robbedOrder.setState(OrderStateEnum.NotPay);
		robbedOrder.setOrder_id(order_id);
		bundle.putSerializable("order", robbedOrder);
		bundle.putString("status", "diliverman");
		Intent intent = new Intent(this, OrderItemActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// RESULT_OK here is what lets the caller tell a completed grab from the RESULT_CANCELED
		// set on back or the left icon.
		setResult(RESULT_OK);
		finish();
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
		// The title bar's right button only shows a toast here.
		ToastUtils.showShort(this, "重新发单");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The first back-key event finishes with RESULT_CANCELED. Repeats of a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK & event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 用fh获取录音
	public void loadVoice(View v) {
		if (voiceFileUrl != null) {
			// Every recording goes to the same fixed "/voice" path on external storage. Any old
			// file is deleted first, so each tap downloads again.
			final String voicePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/voice";
			File f = new File(voicePath);
			if (f.exists())
				f.delete();
			FinalHttp fh = new FinalHttp();
			// FinalHttp's callbacks report start, progress, success and failure. Only success
			// leads to playback.
			fh.download(voiceFileUrl, voicePath, new AjaxCallBack<File>() {
				public void onStart() {
					super.onStart();
					Toast.makeText(getApplicationContext(), "语音获取中", Toast.LENGTH_SHORT).show();
				};

				@SuppressLint("DefaultLocale")
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					if (current != count && current != 0) {
						int progress = (int) (((float) current) / count * 100);
					}
				};

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					Toast.makeText(getApplicationContext(), "语音获取完成", Toast.LENGTH_SHORT).show();
					// audioFilePath is set only after a successful download, so playVoice does
					// nothing before the first one completes.
					OrderDetailToRobActivity.this.audioFilePath = voicePath;
					playVoice();
				}

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(getApplicationContext(), "语音获取失败", Toast.LENGTH_SHORT).show();
				};
			});
		}
	}

	private String audioFilePath;

	// 播放声音
	public void playVoice() {
		if (!TextUtils.isEmpty(audioFilePath)) {
			// The frame animation runs while the sound plays. The completion listener swaps the
			// background back to the static voice icon.
			viewVoiceAnim.setBackgroundResource(R.drawable.anim_play_audio);
			AnimationDrawable anim = (AnimationDrawable) viewVoiceAnim
					.getBackground();
			anim.start();
			MediaManager.playSound(audioFilePath,
					new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							viewVoiceAnim
									.setBackgroundResource(R.mipmap.hk_voice2);
						}
					});
		}
	}
}
