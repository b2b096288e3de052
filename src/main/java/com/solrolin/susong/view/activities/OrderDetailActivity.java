/*
 * Shows a placed order's details to its publisher or its deliverer. The order comes from the
 * "order" extra and goes into an OrderItemPresenterCompl, and each updateView callback stores the
 * order and posts setData to refill the text views. A republish button appears only when the
 * signed-in user's uid matches the order's uid, and clicking it calls the presenter's resendOrder.
 * The hardware back key finishes with RESULT_FIRST_USER.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.presenter.IOrderItemPresenter;
import com.solrolin.susong.presenter.OrderItemPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单详细信息-发布者，配送者
 * 
 */
public class OrderDetailActivity extends FinalActivity implements
		MyTitleBarClickListener, IOrderItemDelegate {
	private TitleBarManager titleBarManager;

	private IOrderItemPresenter orderItemPresenter;
	private Order mOrder;

	// 订单号
	@ViewInject(id = R.id.tv_order_id)
	private TextView tvOrderId;
	// 订单状态
	@ViewInject(id = R.id.tv_order_state)
	private TextView tvOrderState;
	// 订单金额
	@ViewInject(id = R.id.tv_order_need_money)
	private TextView tvOrderMoney;
	// 创建时间
	@ViewInject(id = R.id.tv_create_time)
	private TextView tvCreateTime;
	// 物品名字
	@ViewInject(id = R.id.tv_materials_name)
	private TextView tvMaterialsName;
	// 物品价格
	@ViewInject(id = R.id.tv_materials_price)
	private TextView tvMaterialsPrice;
	// 物品重量
	@ViewInject(id = R.id.tv_materials_weight)
	private TextView tvMaterialsWeight;
	// 目的地
	@ViewInject(id = R.id.tv_order_destination)
	private TextView tvOrderDestination;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// Passing this as the listener routes title bar clicks to onLeftIconClick and
		// onRightBtnClick.
		titleBarManager = TitleBarManager.newInstance(this, this);
		titleBarManager.showTbTitle(R.string.title_order_detail);
		titleBarManager.showLeftIcon(R.mipmap.hk_back_white);

		// With no extras the presenter is built with a null order.
		mOrder = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			mOrder = (Order) getIntent().getExtras().getSerializable("order");
		}

		// 订单详情 只有一个presenter
		orderItemPresenter = new OrderItemPresenterCompl(this, mOrder, this,
				false);
	}

	// 显示数据
	private void setData() {
		// 主线程中更新UI
		new Handler().post(new Runnable() {
			// The runnable reads mOrder when it runs, not when it is posted. The amount shown is
			// item price plus express fee plus extra fee, e.g. 10 + 5 + 2 formats 17 behind "¥".
			@Override
			public void run() {
				// Reaching this needs a signed-in user, since getUser() is dereferenced directly.
				if (mOrder.getUid() == UserManager.getInstance().getUser()
						.getUid())
					titleBarManager.showRightBtn(R.string.btn_republish);
				else
					titleBarManager.hideRightBtn();
				// 状态
				tvOrderState.setText(mOrder.getState().getName());
				// 价钱
				tvOrderMoney.setText("¥"
						+ NumberUtils.formatToDoubleTwo(mOrder.getItem_price()
								+ mOrder.getExp_fee() + mOrder.getExtra_fee()));
				// 物品名
				if (!TextUtils.isEmpty(mOrder.getItem_name()))
					tvMaterialsName.setText(mOrder.getItem_name());
				// 物品价格
				tvMaterialsPrice.setText(mOrder.getItem_price() + "");
				// 订单号
				if (!TextUtils.isEmpty(mOrder.getOrder_serial()))
					tvOrderId.setText(mOrder.getOrder_serial());
				// 物品重量
				tvMaterialsWeight.setText(mOrder.getItem_weight() + "");
				// 创建时间
				if (!TextUtils.isEmpty(mOrder.getOrder_time()))
					tvCreateTime.setText(mOrder.getOrder_time());
				// 目的地
				if (!TextUtils.isEmpty(mOrder.getLocation_name()))
					tvOrderDestination.setText(mOrder.getLocation_name());
			}
		});
	}

	@Override
	public void onLeftIconClick() {
		// This path calls onBackPressed directly rather than going through onKeyDown, so it sets
		// no RESULT_FIRST_USER.
		onBackPressed();
	}

	@Override
	public void onRightIconClick() {

	}

	@Override
	public void onRightBtnClick() {
		orderItemPresenter.resendOrder();
	}

	@Override
	public void updateView(Order order) {
		// The order is stored before setData so the posted runnable reads this order.
		this.mOrder = order;
		setData();
	}

	@Override
	public void openView() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back-key event (repeat count 0) finishes with RESULT_FIRST_USER.
		// Auto-repeats of a held key fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_FIRST_USER);// RESULT_FIRST_USER = 1;
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
