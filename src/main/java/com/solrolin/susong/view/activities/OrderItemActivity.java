/*
 * Shows one delivery order in two tabs, state and detail, and a bottom action bar whose buttons
 * depend on whether the signed-in user placed the order or delivers it, and on the newest order
 * step. An OrderItemPresenterCompl is built from the order in the launching intent. The activity
 * implements the delegate callbacks (updateView, openView, beginPay, buyFinish, almostFinished,
 * finishCancel) that receive order changes: it stores the order in mOrder, rebroadcasts it locally
 * for the tab pages and redraws the bar. Button clicks and dialog callbacks go the other way, into
 * presenter calls. Payment runs through AccountActivity started for a result, and onActivityResult
 * marks the order paid and redraws.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.OrderStep;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.enums.OrderStepEnum;
import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.IOrderItemPresenter;
import com.solrolin.susong.presenter.IPaymentPresenter;
import com.solrolin.susong.presenter.OrderItemPresenterCompl;
import com.solrolin.susong.presenter.PaymentPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.push.PushManager;
import com.solrolin.susong.view.fragments.OrderDetailFragment;
import com.solrolin.susong.view.fragments.OrderStateFragment;
import com.solrolin.susong.view.viewdelegate.IOrderBeginningDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own MyDialogListener so the identify dialog opened by the confirm button reports
 * back through identifyRight. The other dialog callbacks are left empty here, and the cancel
 * dialogs use separate anonymous listeners.
 */
public class OrderItemActivity extends FragmentActivity implements MyTitleBarClickListener, IOrderItemDelegate, IOrderBeginningDelegate, View.OnClickListener
        , MyDialogListener {
    private static final String TAG = "OrderItemActivity";
    @ViewInject(id = R.id.tv_tip)
    private TextView tv_tip;
    @ViewInject(id = R.id.tv_tip_text)
    private TextView tv_tip_text;
    @ViewInject(id = R.id.btn_confirm_get_materials_r)
    private Button btn_confirm_get_materials_r;
    @ViewInject(id = R.id.id_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(id = R.id.id_viewpager)
    private ViewPager mViewPager;
    @ViewInject(id = R.id.btn_refuse)
    private Button btnRefuse;
    @ViewInject(id = R.id.btn_agree_and_pay)
    private Button btnAgreeAndPay;
    @ViewInject(id = R.id.btn_buy_and_diliver)
    private Button btnBuyAndDiliver;

    @ViewInject(id = R.id.confirm_get_money)
    private TextView tvConfirmGetMoney;

    @ViewInject(id = R.id.btn_confirm_get_materials)
    private Button btnConfirmOrder;
    @ViewInject(id = R.id.layout_bottom_menu)
    private AutoRelativeLayout layoutBottomMenu;

    /**
     * Created in onCreate; its right button starts as "cancel order" and is hidden once the newest
     * step is OrderFinish.
     */
    private TitleBarManager titleBarManager;

    //标题
    private Integer[] tabTitles = new Integer[]{
            R.string.tab_order_state,
            R.string.tab_order_detail
    };

    //当前fragment的实例
    private OrderStateFragment orderStateFragment;
    private OrderDetailFragment orderDetailFragment;

    //接收到的状态
    private String dumpState;

    /**
     * Uid of the logged-in user, or 0 when UserManager has no user. It is matched against the
     * order's uid (placer) and exp_uid (deliveryman) to pick the role.
     */
    private int mUid;

    /**
     * Read from the extras only when the order is in the Canceling state and false otherwise. When
     * true, openView shows the confirm-cancellation dialog, and both answers reset it.
     */
    private boolean isViewDiag = false;

    /**
     * Latest order shown, assigned only by updateViewFromOrder and null until then. onClick and
     * onRightBtnClick return early on null, while beginPay, buyFinish, almostFinished and
     * onActivityResult use it directly.
     */
    private Order mOrder;

    /**
     * Result code returned to the caller whenever this screen closes because the order is
     * cancelled or missing.
     */
    public static final int OrderCanceled = 11;

    private IOrderItemPresenter mOrderItemPresenter;

    /**
     * Rebuilt from the current order on every updateViewFromOrder call.
     */
    private IPaymentPresenter mPaymentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tablayout);
        FinalActivity.initInjectedView(this);
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.title_my_order);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        titleBarManager.showRightBtn(R.string.btn_cancel_order);
        // initEvent must run before initData: ViewPager ignores setCurrentItem while it has no
        // adapter, so the "diliverman" jump to tab 1 relies on the adapter already being set.
        initEvent();
        initData();
        // Runs last, so the bar starts with every action hidden until an order arrives through
        // updateView.
        hideExtraView();
    }

    /**
     * Baseline for showExtraView. All action buttons, the tip texts and the bottom menu are
     * hidden, while the amount label and value are switched back to visible because the
     * DilivermanPay branch can hide them.
     */
    private void hideExtraView() {
        layoutBottomMenu.setVisibility(View.GONE);
        btnRefuse.setVisibility(View.GONE);
        btnBuyAndDiliver.setVisibility(View.GONE);
        btnAgreeAndPay.setVisibility(View.GONE);
        btnConfirmOrder.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        tv_tip_text.setVisibility(View.GONE);
        btn_confirm_get_materials_r.setVisibility(View.GONE);
        findViewById(R.id.confirm_get_money_title).setVisibility(View.VISIBLE);
        tvConfirmGetMoney.setVisibility(View.VISIBLE);
    }

    // type: 0 = 下单用户, 1 = 配送员
    private void showExtraView(int type, OrderStep orderStep) {
        // Callers only pass getStepList().get(0) after checking that its step is non-null, which
        // keeps both enum switches below clear of a null switch value.
        OrderStepEnum step = orderStep.getStep();
        OrderStateEnum.getEnumByStatusId(orderStep.getStatus());
        hideExtraView();
        // Default label for the buy-and-deliver button. It reads "confirm finish" only when the
        // head step is OrderFinish and "pay" otherwise; the branches below may overwrite it.
        switch (mOrder.getStepList().get(0).getStep()) {
            case OrderFinish:
                btnBuyAndDiliver.setText(R.string.bottom_layout_btn_confirm_finish_d);
                break;
            default:
                btnBuyAndDiliver.setText(R.string.bottom_layout_btn_pay);
                break;
        }
        Log.e(TAG, "step=" + step);
        Log.e(TAG, "type=" + type);
        // Steps other than these four leave the bar in the hidden baseline from hideExtraView.
        switch (step) {
            case OrderFinish:
                titleBarManager.hideRightBtn();
                break;
            case DilivermanGetOrder:
                // Deliveryman with pay_status 1: shows the pay button and the total. Example:
                // exp_fee 5 + item_price 20 + extra_fee 1.5 gives a sum of 26.5, which is
                // formatted by NumberUtils.formatToDoubleTwo before getPriceText.
                if (type == 1) {
                    if (mOrder.getPay_status() == 1) {
                        layoutBottomMenu.setVisibility(View.VISIBLE);
                        btnBuyAndDiliver.setVisibility(View.VISIBLE);
                        btnBuyAndDiliver.setText(getResources().getString(R.string.bottom_layout_btn_pay));
                        float sum = mOrder.getExp_fee() + mOrder.getItem_price() + mOrder.getExtra_fee();
                        tvConfirmGetMoney.setText(StringRandomUtils.getPriceText(Float.valueOf(NumberUtils.formatToDoubleTwo(sum)).floatValue()));
                    }
                }
                // Placer with a deliveryman assigned (exp_uid > 0) and pay_status 0: offers refuse
                // or agree-and-pay with the same total. After a successful payment sets pay_status
                // to 1, this branch no longer matches and the buttons disappear on redraw.
                if (mOrder.getExp_uid() > 0 && mOrder.getPay_status() == 0 && type == 0) {
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    btnRefuse.setVisibility(View.VISIBLE);
                    btnAgreeAndPay.setVisibility(View.VISIBLE);
                    float sum = mOrder.getExp_fee() + mOrder.getItem_price() + mOrder.getExtra_fee();
                    tvConfirmGetMoney.setText(StringRandomUtils.getPriceText(Float.valueOf(NumberUtils.formatToDoubleTwo(sum)).floatValue()));

                }
                break;
            case DilivermanPay:
                // Deliveryman at this step gets only the finish-confirmation button, and the
                // amount row is hidden.
                if (type == 1) {
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    btnConfirmOrder.setVisibility(View.VISIBLE);
                    findViewById(R.id.confirm_get_money_title).setVisibility(View.GONE);
                    tvConfirmGetMoney.setVisibility(View.GONE);
                    if (mOrder.getPay_status() == 1) {
                        btnBuyAndDiliver.setVisibility(View.GONE);
                    }
                    btnConfirmOrder.setText(getResources().getString(R.string.bottom_layout_btn_confirm_finish_d));
                }
                // Placer at this step sees the tip texts and the separate confirm button, which
                // calls confrimOrder without opening the code dialog.
                if (type == 0) {
                    findViewById(R.id.confirm_get_money_title).setVisibility(View.GONE);
                    tvConfirmGetMoney.setVisibility(View.GONE);
                    btnConfirmOrder.setVisibility(View.GONE);
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip_text.setVisibility(View.VISIBLE);
                    btn_confirm_get_materials_r.setVisibility(View.VISIBLE);

                }
                break;
            case MaterialReach:
                // At MaterialReach both roles get the confirm button, which opens the identify
                // dialog. Only the deliveryman's copy is relabelled.
                if (type == 0) {
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    btnConfirmOrder.setVisibility(View.VISIBLE);
                } else if (type == 1) {
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    btnConfirmOrder.setVisibility(View.VISIBLE);
                    btnConfirmOrder.setText(getResources().getString(R.string.bottom_layout_btn_confirm_finish_d));
                }
                break;
        }
    }

    /**
     * Resolves the user id, then reads "status", "order" and, for Canceling orders, "isViewDiag"
     * from the extras before building the presenter with this activity as both its delegates.
     * Without extras no presenter is created, and the click handlers' null checks then do nothing.
     */
    private void initData() {
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            mUid = 0;
        } else {
            mUid = userModel.getUid();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            dumpState = bundle.getString("status");
            final Order order = (Order) bundle.getSerializable("order");
            isViewDiag = false;
            if (order.getState() == OrderStateEnum.Canceling) {
                isViewDiag = bundle.getBoolean("isViewDiag");
            }
            if (!TextUtils.isEmpty(dumpState) && dumpState.equals("diliverman")) {
                mViewPager.setCurrentItem(1);
            } else if (order.getState() == OrderStateEnum.Cancel) {
                setResult(OrderCanceled);
                onBackPressed();
            }
            mOrderItemPresenter = new OrderItemPresenterCompl(this, order, this, isViewDiag);
            mOrderItemPresenter.setBeginningDelegate(this);
        }

    }

    /**
     * Sets up the two-tab pager and the button listeners. Refuse, buy-and-deliver and
     * agree-and-pay share onClick, and the two confirm buttons get their own listeners.
     */
    private void initEvent() {
        orderStateFragment = new OrderStateFragment();
        orderDetailFragment = new OrderDetailFragment();
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = orderStateFragment;
                        break;
                    case 1:
                        fragment = orderDetailFragment;
                        break;
                    // Out-of-range positions fall back to the state fragment. With getCount
                    // returning tabTitles.length (2), only 0 and 1 are requested.
                    default:
                        fragment = orderStateFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(tabTitles[position]);
            }
        });
        // Tab labels come from the adapter's getPageTitle, which resolves the string ids in
        // tabTitles.
        mTabLayout.setupWithViewPager(mViewPager);

        btnRefuse.setOnClickListener(this);
        btnBuyAndDiliver.setOnClickListener(this);
        btnAgreeAndPay.setOnClickListener(this);
        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(OrderItemActivity.this);
                // The identify dialog reports the entered code back through identifyRight on this
                // activity, which passes it to confrimOrder.
                DialogUtils.showIdentifyDialog(OrderItemActivity.this, OrderItemActivity.this);
            }
        });
        btn_confirm_get_materials_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(OrderItemActivity.this);
                if (mOrderItemPresenter != null) {
                    // Confirms with this fixed code directly, without the identify dialog used by
                    // btnConfirmOrder.
                    mOrderItemPresenter.confrimOrder("888888");
                }
            }
        });

    }

    /**
     * Both the back icon and the hardware back key return RESULT_FIRST_USER to the caller before
     * closing.
     */
    @Override
    public void onLeftIconClick() {
        KeyBoardUtils.hideKeyboard(this);
        setResult(RESULT_FIRST_USER);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key act once. Other keys fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_FIRST_USER);
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRightIconClick() {

    }

    /**
     * Chooses the cancel dialog by whether a deliveryman is attached: CancalOrderForBegin when
     * none, CancalOrder otherwise. In both listeners only turnToLogin acts, by asking the
     * presenter to cancel the order.
     */
    @Override
    public void onRightBtnClick() {
        // Nothing to cancel until the presenter has delivered the order.
        if (mOrder == null) {
            return;
        }
        if (mOrder.getDiliverman() == null) {
            DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.CancalOrderForBegin, null, null, new MyDialogListener() {
                @Override
                public void finishedComment(int score) {

                }

                @Override
                public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {

                }

                @Override
                public void openWeichat() {

                }

                @Override
                public void callDiliverman(String tele) {

                }

                @Override
                public void cancelOrder() {

                }

                @Override
                public void identifyRight(String code) {

                }

                @Override
                public void turnToLogin() {
                    mOrderItemPresenter.cancelOrder();
                }

                @Override
                public void cancelBtnClick() {

                }
            });
        } else {
            DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.CancalOrder, null, null, new MyDialogListener() {
                @Override
                public void finishedComment(int score) {

                }

                @Override
                public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {

                }

                @Override
                public void openWeichat() {

                }

                @Override
                public void callDiliverman(String tele) {

                }

                @Override
                public void cancelOrder() {

                }

                @Override
                public void identifyRight(String code) {

                }

                @Override
                public void turnToLogin() {
                    mOrderItemPresenter.cancelOrder();
                }

                @Override
                public void cancelBtnClick() {

                }
            });
        }
    }


    /**
     * Picks the role by uid: the placer gets type 0 and the order's exp_uid gets type 1. A user
     * matching neither sees no changes. The head of the step list is treated as the current step.
     */
    public void updateViewFromOrder(Order order) {
        mOrder = order;
        if (mOrder != null) {
            if (mOrder.getUid() == mUid) {
                if (mOrder.getStepList() != null && mOrder.getStepList().size() > 0) {
                    OrderStep orderStep = mOrder.getStepList().get(0);
                    if (orderStep != null && orderStep.getStep() != null) {
                        showExtraView(0, mOrder.getStepList().get(0));
                    }
                }
            } else if (mOrder.getExp_uid() == mUid) {
                if (mOrder.getStepList() != null && mOrder.getStepList().size() > 0) {
                    OrderStep orderStep = mOrder.getStepList().get(0);
                    if (orderStep != null && orderStep.getStep() != null) {
                        showExtraView(1, mOrder.getStepList().get(0));
                    }
                }
            }
        }
        // Runs even when order is null or the user matches neither role.
        mPaymentPresenter = new PaymentPresenterCompl(this, order);
    }


    /**
     * Sends the order to two local broadcast actions, one named after each tab fragment, so each
     * page receives its own Serializable copy. It then redraws the bar through
     * updateViewFromOrder.
     */
    @Override
    public void updateView(Order order) {
        // A null order is handled like a cancellation: the screen returns OrderCanceled and
        // closes.
        if (order == null) {
            setResult(OrderCanceled);
            onBackPressed();
        } else {
            //发送广播过去
            Intent update = new Intent();
            update.setAction("com.orderStateFragment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            update.putExtras(bundle);

            Intent update2 = new Intent();
            update2.setAction("com.orderDetailFragment");
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("order", order);
            update2.putExtras(bundle2);
            LocalBroadcastManager.getInstance(this).sendBroadcast(update);
            LocalBroadcastManager.getInstance(this).sendBroadcast(update2);
            updateViewFromOrder(order);
        }
    }


    /**
     * Only shows the dialog when the intent flagged a Canceling order with isViewDiag. turnToLogin
     * confirms the cancellation and stays. cancelBtnClick refuses it, returns RESULT_FIRST_USER
     * and closes. Both clear the flag so the dialog is not shown again.
     */
    @Override
    public void openView() {
        if (isViewDiag) {
            DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.CancalTipOrder, null, null, new MyDialogListener() {
                @Override
                public void finishedComment(int score) {

                }

                @Override
                public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {

                }

                @Override
                public void openWeichat() {

                }

                @Override
                public void callDiliverman(String tele) {

                }

                @Override
                public void cancelOrder() {

                }

                @Override
                public void identifyRight(String code) {

                }

                @Override
                public void turnToLogin() {
                    mOrderItemPresenter.orderComfirmCancel();
                    isViewDiag = false;
                }

                @Override
                public void cancelBtnClick() {
                    mOrderItemPresenter.orderRefuseCancel();
                    setResult(RESULT_FIRST_USER);
                    onBackPressed();
                    isViewDiag = false;
                }
            });
        }
    }

    /**
     * Clicks are ignored until an order has been loaded, and each id maps to one presenter action.
     */
    @Override
    public void onClick(View v) {
        if (mOrder == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_buy_and_diliver:
                //买且配送
                if (mOrderItemPresenter != null) {
                    mOrderItemPresenter.buyAndDilivery();
                }
                break;
            case R.id.btn_agree_and_pay:
                //同意配送员且支付
                if (mOrderItemPresenter != null) {
                    mOrderItemPresenter.agreeDilivermanThenPay();
                }
                break;
            case R.id.btn_refuse:
                //拒绝配送员
                if (mOrderItemPresenter != null) {
                    mOrderItemPresenter.refuseDiliverman();
                }
                break;
        }
    }


    /**
     * Handles every request code, though beginPay starts AccountActivity with 2. On RESULT_OK the
     * order is marked paid locally (pay_status 1) and passed to PushManager.agreeOrder, then the
     * bar is redrawn. Other result codes besides RESULT_CANCELED are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //支付成功
            ToastUtils.showShort(this, "成功支付");
            mOrder.setPay_status(1);
            PushManager.getInstance().agreeOrder(mOrder);
            updateViewFromOrder(mOrder);
        } else if (resultCode == RESULT_CANCELED) {
            //支付失败
            ToastUtils.showShort(this, "支付失败");
        }
    }

    @Override
    public void finishedComment(int score) {

    }

    @Override
    public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {

    }

    @Override
    public void openWeichat() {

    }

    @Override
    public void callDiliverman(String tele) {

    }

    @Override
    public void cancelOrder() {

    }

    /**
     * Receives the code typed into the identify dialog opened by btnConfirmOrder and forwards it
     * to the presenter's confrimOrder.
     */
    @Override
    public void identifyRight(String code) {
        KeyBoardUtils.hideKeyboard(this);
        if (mOrderItemPresenter != null) {
            mOrderItemPresenter.confrimOrder(code);
        }
    }

    @Override
    public void turnToLogin() {

    }

    @Override
    public void cancelBtnClick() {

    }

    /**
     * Returns OrderCanceled and opens MyOrderActivity with isOrderCancel = 1 and
     * FLAG_ACTIVITY_NEW_TASK. This method itself does not finish the current activity.
     */
    @Override
    public void finishCancel() {
        setResult(OrderCanceled);
        //启动MyOrder
        Intent intent = new Intent();
        intent.putExtra("isOrderCancel",1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(OrderItemActivity.this, MyOrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void finishConfirm() {

    }

    /**
     * Opens AccountActivity for result with the order, the AliPay choice, type 1 and the total
     * exp_fee + item_price + extra_fee as a float. wechatParams is added only when non-null.
     */
    @Override
    public void beginPay(WechatParams wechatParams) {
        Intent intent = new Intent(OrderItemActivity.this, AccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", mOrder);
        if (wechatParams != null) {
            bundle.putSerializable("wechatParams", wechatParams);
        }
        bundle.putSerializable("choice", PaymentEnum.AliPay);
        bundle.putFloat("money", (mOrder.getExp_fee() + mOrder.getItem_price() + mOrder.getExtra_fee()));
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public void finishPay() {
        ToastUtils.showShort(this, "成功支付");
    }

    /**
     * Records the deliveryman's purchase locally by inserting a DilivermanPay step at index 0 with
     * status 8 and the current HH:mm time. Because every reader treats index 0 as the current
     * step, updateView then rebroadcasts and redraws for DilivermanPay.
     */
    @Override
    public void buyFinish() {
        OrderStep orderStep1 = new OrderStep();
        orderStep1.setStep(OrderStepEnum.DilivermanPay.ordinal());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = "";
        // If formatting throws, stime stays the empty string and the step is still added.
        try {
            date = sdf.format(new Date());
        } catch (Exception e) {
        }
        orderStep1.setStime(date);
        orderStep1.setStatus(8);
        mOrder.getStepList().add(0, orderStep1);

        layoutBottomMenu.setVisibility(View.GONE);
        btnBuyAndDiliver.setVisibility(View.GONE);
        updateView(mOrder);
    }

    /**
     * Inserts MaterialReach and then OrderFinish at index 0, so OrderFinish ends on top with
     * MaterialReach under it. The redraw therefore takes the OrderFinish branch, which hides the
     * cancel button in the title bar.
     */
    @Override
    public void almostFinished() {
        OrderStep orderStep1 = new OrderStep();
        orderStep1.setStep(OrderStepEnum.MaterialReach.ordinal());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = "";
        try {
            date = sdf.format(new Date());
        } catch (Exception e) {
        }
        orderStep1.setStime(date);
        orderStep1.setStatus(8);
        mOrder.getStepList().add(0, orderStep1);

        OrderStep orderStep2 = new OrderStep();
        orderStep2.setStep(OrderStepEnum.OrderFinish.ordinal());
        try {
            date = sdf.format(new Date());
        } catch (Exception e) {
        }
        orderStep2.setStime(date);
        orderStep2.setStatus(8);
        mOrder.getStepList().add(0, orderStep2);

        layoutBottomMenu.setVisibility(View.GONE);
        btnBuyAndDiliver.setVisibility(View.GONE);
        updateView(mOrder);
    }


    /**
     * Dropping the presenter makes the null checks in the click and dialog handlers skip any later
     * calls.
     */
    @Override
    protected void onDestroy() {
        mOrderItemPresenter = null;
        super.onDestroy();
    }

    /**
     * Rebuilds state from a new intent: the order is read again, isViewDiag is re-derived, and a
     * fresh presenter replaces the old one. Unlike initData, this path neither reads "status" nor
     * null-checks the extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        final Order order = (Order) bundle.getSerializable("order");
        isViewDiag = false;
        if (order.getState() == OrderStateEnum.Canceling) {
            isViewDiag = bundle.getBoolean("isViewDiag");
        } else if (order.getState() == OrderStateEnum.Cancel) {
            setResult(OrderCanceled);
            onBackPressed();
        }
        mOrderItemPresenter=null;
        mOrderItemPresenter = new OrderItemPresenterCompl(this, order, this, isViewDiag);
        mOrderItemPresenter.setBeginningDelegate(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
