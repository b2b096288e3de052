/*
 * Drives one order's detail screen: it sends the order's network requests through the shared
 * GenericDataManager and handles their replies, toasts and delegate updates in the callbacks
 * below. A full refresh is a chain of three requests: the order detail, then the sender's user
 * record (keyed by the order's uid), then the diliverman's (keyed by exp_uid), and only the last
 * one pushes the order to the item delegate. Every request passes this object as its callback with
 * one of the int ids below, and the callbacks switch on that id. Two optional delegates, set after
 * construction, get the rob and in-progress order events, and a Handler can re-run the detail
 * fetch every 3 seconds.
 */
package com.solrolin.susong.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.OrderItemParser;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.parser.impl.UserModelParser;
import com.solrolin.susong.rest.push.PushManager;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.activities.OrderMapActivity;
import com.solrolin.susong.view.activities.SendOrderActivity;
import com.solrolin.susong.view.viewdelegate.IOrderBeginningDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderRobDelegate;

import net.tsz.afinal.http.AjaxParams;

/**
 * Holds the current Order and replaces it whenever a detail reply arrives, so code that reads
 * mOrder after a refresh sees the server's copy with sender and diliverman filled in again.
 */
public class OrderItemPresenterCompl implements IOrderItemPresenter, IRequestCallback {
    private Context context;

    private IOrderBeginningDelegate mBeginningDelegate;
    private IOrderRobDelegate mRobDelegate;

    private Order mOrder;
    private IOrderItemDelegate mItemDelegate;
    GenericDataManager mDataManager = GenericDataManager.getInstance();
    /**
     * When true, the diliverman reply also calls openView on the item delegate, after updateView.
     */
    Boolean isView = false;

    /**
     * Payment parameters taken from the order. They are read again whenever a detail reply
     * replaces mOrder, and are handed to the beginning delegate when the user agrees to a
     * diliverman.
     */
    private WechatParams mWechatParams;

    //--------------------------------请求------------------------------//
    private static final int Order_DownloadDetail = 1;
    /**
     * Request ids are only echoed back to the callbacks, so each value must stay unique or two
     * replies would reach the same case.
     */
    private static final int Order_CancelOrder = 2;
    private static final int Order_Rob = 3;
    private static final int Order_Pay_By_Balance = 4;
    private static final int Order_Create_Deposit_Order = 5;
    private static final int Order_Comment = 6;
    private static final int Order_Confirm = 7;
    private static final int Order_Resend = 8;
    private static final int Order_Beginning_Cancel = 9;
    private static final int Order_Beginning_Pay = 10;
    private static final int Order_Beginning_Confirm = 11;
    private static final int Order_Finish = 12;
    private static final int Order_DownloadDetail_Sender = 13;
    private static final int Order_DownloadDetail_Diliverman = 14;
    private static final int Order_Refuse_Diliverman = 15;
    private static final int Order_Agree_Diliverman = 16;
    private static final int Order_Buy_And_Dilivery = 17;
    private static final int Order_Comfirm_cancel = 18;
    private static final int Order_Refuse_cancel = 19;

    /**
     * Id of the logged-in user, or 0 when UserManager has no user; it is fixed at construction and
     * never re-read.
     */
    private int uid;

    public OrderItemPresenterCompl(Context c, Order order, IOrderItemDelegate delegate, Boolean isView) {
        this.context = c;
        this.mOrder = order;
        mItemDelegate = delegate;
        mWechatParams = mOrder.getWechatParams();
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            uid = 0;
        } else {
            uid = userModel.getUid();
        }

        // An order that has neither a sender nor a diliverman is taken as a bare summary, and the
        // full three-step fetch runs. An order with either one set is shown at once without any
        // request.
        if (mOrder.getSender() == null && mOrder.getDiliverman()==null) {
            getOrderDetail();
        } else {
            if (mItemDelegate != null) {
                mItemDelegate.updateView(mOrder);
            }
        }
        // isView is only read when the diliverman reply arrives, so setting it after the fetch has
        // been started still counts for that reply.
        this.isView = isView;
    }

    @Override
    public void getOrderDetail() {
        // Entry point of the refresh chain; the detail reply continues with the sender request.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderDetail(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_DownloadDetail, "post", OrderRequestURL.URL_Order_Detail, mParams, new OrderItemParser(), this);
    }

    /**
     * The parameter shadows the uid field. It is the order owner's id, not the logged-in user's.
     */
    private void getOrderDetail_Sender(int uid) {
        AjaxParams mParams = UserRequestParaFactory.getInstance().getUser(uid);
        mDataManager.dataRequest(Order_DownloadDetail_Sender, "post", UserRequestURL.URL_Get_User, mParams, new UserModelParser(), this);
    }

    private void getOrderDetail_Diliverman(int duid) {
        AjaxParams mParams = UserRequestParaFactory.getInstance().getUser(duid);
        mDataManager.dataRequest(Order_DownloadDetail_Diliverman, "post", UserRequestURL.URL_Get_User, mParams, new UserModelParser(), this);
    }
    @Override
    public void cancelOrder() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance()
                .getParamsOrderCancel(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_CancelOrder, "post", OrderRequestURL.URL_Cancel_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void confrimOrder(String code) {
        // Sends the confirmation code the user typed, with the order id and no user id.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderComfirm(mOrder.getOrder_id(), code);
        mDataManager.dataRequest(Order_Confirm, "post", OrderRequestURL.URL_Confirm_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void resendOrder() {
        // Opens the send screen with the whole order as a Serializable extra named "order", which
        // the activity reads back.
        Intent intent = new Intent(context, SendOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", mOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void robOrder() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance()
                .getParamsRobOrder(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_Rob, "post", OrderRequestURL.URL_Get_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void createDepositOrder(float cost, int paytype) {

        // The deposit is charged to the order owner's uid from the order, not to the logged-in uid
        // field.
        AjaxParams mParams = OrderRequestParaFactory.getInstance()
                .getParamsCreateDepositOrder(cost, paytype, mOrder.getUid());
        mDataManager.dataRequest(Order_Create_Deposit_Order, "post", OrderRequestURL.URL_Create_Deposit_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void phoneCall() {
        // The order's creator calls the diliverman; any other user, such as the diliverman, calls
        // the sender. The number shown in the dialog and the number dialed come from the same
        // order field.
        if (mOrder.getUid() == uid) {
            DialogUtils.showSimpleDialog(context, DialogListenerChoiceEnum.CallDiliverman, "呼叫：" + mOrder.getDiliverman().getUphone(), null, new MyDialogListener() {
                @Override
                public void cancelOrder() {
                }

                @Override
                public void openWeichat() {
                }

                @Override
                public void turnToLogin() {
                }

                @Override
                public void callDiliverman(String telephone) {
                    // Ignores the telephone argument and builds the tel: URI from the order again.
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission on
                    // Android.
                    Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrder.getDiliverman().getUphone()));
                    context.startActivity(intentPhone);
                }

                @Override
                public void identifyRight(String orderCode) {
                }

                @Override
                public void cancelBtnClick() {
                }

                @Override
                public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {
                }

                @Override
                public void finishedComment(int score) {
                }
            });
        } else {
            DialogUtils.showSimpleDialog(context, DialogListenerChoiceEnum.CallDiliverman, "呼叫：" + mOrder.getSender().getUphone(), null, new MyDialogListener() {
                @Override
                public void cancelOrder() {
                }

                @Override
                public void openWeichat() {
                }

                @Override
                public void turnToLogin() {
                }

                @Override
                public void callDiliverman(String telephone) {
                    Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrder.getSender().getUphone()));
                    context.startActivity(intentPhone);
                }

                @Override
                public void identifyRight(String orderCode) {
                }

                @Override
                public void cancelBtnClick() {
                }

                @Override
                public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {
                }

                @Override
                public void finishedComment(int score) {
                }
            });
        }

    }

    @Override
    public void showCurrentMap() {
        // The map screen gets the order, with its diliverman, through the same "order" extra key.
        Intent intent = new Intent(context, OrderMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", mOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void refuseDiliverman() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsFromOrderAndUId(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_Refuse_Diliverman, "post", OrderRequestURL.URL_Refuse_Diliverman, mParams, new ResultParser(), this);
    }

    @Override
    public void agreeDilivermanThenPay() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsFromOrderAndUId(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_Agree_Diliverman, "post", OrderRequestURL.URL_Agree_Diliverman, mParams, new ResultParser(), this);

    }

    @Override
    public void buyAndDilivery() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsFromOrderAndUId(mOrder.getOrder_id(), uid);
        mDataManager.dataRequest(Order_Buy_And_Dilivery, "post", OrderRequestURL.URL_Buy_And_Dilivery, mParams, new ResultParser(), this);
    }

    @Override
    public void orderComfirmCancel() {
        // Accepting and refusing a cancellation both send only the order id, and they differ only
        // in URL and request id.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getOrderCancel(mOrder.getOrder_id());
        mDataManager.dataRequest(Order_Comfirm_cancel, "post", OrderRequestURL.URL_Comfirm_Cancel_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void orderRefuseCancel() {
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getOrderCancel(mOrder.getOrder_id());
        mDataManager.dataRequest(Order_Refuse_cancel, "post", OrderRequestURL.URL_Refuse_Cancel_Order, mParams, new ResultParser(), this);
    }


    /**
     * Message code for polling; the handler handles no other code.
     */
    static final int Recycle = 1;
    // Polls the order detail every 3 seconds until stopRecycle() is called
    Handler recycleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Recycle: {
                    getOrderDetail();
                    // The next tick is scheduled only after this fetch has been issued, so
                    // stopRecycle still lets one queued tick fetch once but stops any further
                    // ticks.
                    if (!isStop) {
                        recycleHandler.sendEmptyMessageDelayed(Recycle, 3000);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Starts true so that polling runs only after startRecycle.
     */
    private boolean isStop = true;

    @Override
    public void startRecycle() {
        isStop = false;
        // A tick still queued from an earlier start is dropped, so only one chain polls.
        recycleHandler.removeMessages(Recycle);
        recycleHandler.sendEmptyMessageDelayed(Recycle, 3000);
    }

    @Override
    public void stopRecycle() {
        // Only clears the flag; a tick that is already queued is not removed and runs one last
        // fetch.
        isStop = true;
    }

    @Override
    public void setRobDelegate(IOrderRobDelegate robDelegate) {
        this.mRobDelegate = robDelegate;
    }

    @Override
    public void setBeginningDelegate(IOrderBeginningDelegate beginningDelegate) {
        this.mBeginningDelegate = beginningDelegate;
    }

    @Override
    public void onRequestStart(int requestId) {
        // The three detail-chain ids show no progress dialog, so background refreshes and polling
        // stay silent. The named actions show their own message, and every other id falls to the
        // generic loading dialog.
        switch (requestId) {
            case Order_CancelOrder:
                DialogUtils.showProgressDialog(context, "正在为您取消订单");
                break;
            case Order_DownloadDetail:
                break;
            case Order_DownloadDetail_Sender:
                break;
            case Order_DownloadDetail_Diliverman:
                break;
            case Order_Rob:
                DialogUtils.showProgressDialog(context, "正在为您抢单");
                break;
            case Order_Refuse_Diliverman:
                DialogUtils.showProgressDialog(context, "正在为您取消订单");
                break;
            case Order_Agree_Diliverman:
                DialogUtils.showProgressDialog(context, "正在为您同意速送员");
                break;
            case Order_Buy_And_Dilivery:
                DialogUtils.showProgressDialog(context, "正在为您确认购买并派送");
                break;
            default:
                DialogUtils.showProgressDialog(context, "正在加载数据");
                break;
        }
    }


    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        // The progress dialog is hidden before dispatch, so each reply closes the dialog opened in
        // onRequestStart.
        DialogUtils.hideProgressDialog();
        switch (requestId) {
            case Order_Comment: {
                break;
            }

            case Order_CancelOrder: {
                if (result.isOK()) {
                    ToastUtils.showShort(context, "订单取消请求已发出");
                    // Pushes the cancellation for the order as currently held, then passes null to
                    // the item delegate instead of the order.
                    PushManager.getInstance().cancelOrder(mOrder);
                    if (mItemDelegate != null) {
                        mItemDelegate.updateView(null);
                    }
                } else {

                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }
            case Order_Confirm: {

                if (result.isOK()) {
                    // Refreshes the order after a successful confirmation so the delegate shows
                    // the server's new state, then tells the beginning delegate that the order is
                    // almost finished.
                    getOrderDetail();
                    ToastUtils.showShort(context, "确认订单成功");
                    if (mBeginningDelegate != null) {
                        mBeginningDelegate.almostFinished();
                    }
                } else {

                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }
            case Order_Resend: {

                break;
            }
            case Order_DownloadDetail: {
                if (result.isOK()) {
                    // The parsed Order replaces the local one, which drops the sender and
                    // diliverman set earlier until the next two replies fill them in. A failed
                    // detail reply ends the chain, so the view is not updated.
                    mOrder = (Order) result.getRetmsg();
                    mWechatParams = mOrder.getWechatParams();
                    getOrderDetail_Sender(mOrder.getUid());
                }
                break;
            }
            case Order_DownloadDetail_Sender: {
                if (result.isOK()) {
                    UserModel sender = (UserModel) result.getRetmsg();
                    mOrder.setSender(sender);
                }
                // Runs whether or not the sender request succeeded, so a failed sender lookup
                // still lets the diliverman step and the view update happen.
                getOrderDetail_Diliverman(mOrder.getExp_uid());
                break;
            }
            case Order_DownloadDetail_Diliverman: {
                DialogUtils.hideProgressDialog();
                if (result.isOK()) {
                    UserModel diliverman = (UserModel) result.getRetmsg();
                    mOrder.setDiliverman(diliverman);
                }
                // Last step of the chain: the delegate is updated even if the diliverman lookup
                // failed. In that case the order keeps the diliverman value parsed with the detail
                // reply.
                if (mItemDelegate != null) {
                    mItemDelegate.updateView(mOrder);
                    if (isView) {
                        mItemDelegate.openView();
                    }
                }
                break;
            }
            case Order_Rob: {
                DialogUtils.hideProgressDialog();
                if (result.isOK()) {
                    if (mRobDelegate != null) {
                        // Reports the rob with the id of the order held here, not with data from
                        // the reply.
                        mRobDelegate.finishedRob(mOrder.getOrder_id());
                    }
                } else {
                    // A failed rob shows the server's error message only for this retcode; any
                    // other failed code shows nothing.
                    if (result.getRetcode() == 536) {
                        ToastUtils.showShort(context, result.getErrmsg());
                    }
                }
                break;
            }
            // Refusing a diliverman re-fetches the order, pushes a rejection and tells the
            // beginning delegate that the cancel is done.
            case Order_Refuse_Diliverman:
            case Order_Beginning_Cancel: {
                if (result.isOK()) {
                    getOrderDetail();
                    ToastUtils.showShort(context, "拒绝了该速送员的请求");
                    PushManager.getInstance().rejectOrder(mOrder);
                    if (mBeginningDelegate != null) {
                        mBeginningDelegate.finishCancel();
                    }
                } else {

                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }
            case Order_Agree_Diliverman: {
                if (result.isOK()) {
                    getOrderDetail();
                    if (mBeginningDelegate != null) {
                        // beginPay gets mWechatParams as it is held now; the detail request just
                        // sent updates it only when its own reply is handled.
                        mBeginningDelegate.beginPay(mWechatParams);
                    }
                } else {

                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }

            case Order_Beginning_Pay: {
                DialogUtils.hideProgressDialog();
                getOrderDetail();
                ToastUtils.showShort(context, "你已经成功支付订单，等待速送员确认配送");
                if (mBeginningDelegate != null) {
                    mBeginningDelegate.finishPay();
                }
            }
            case Order_Buy_And_Dilivery: {
                if (result.isOK()) {
                    ToastUtils.showShort(context, "你已购买完毕，请及时送货到对方手中");
                    getOrderDetail();
                    if (mBeginningDelegate != null) {
                        mBeginningDelegate.buyFinish();
                    }
                } else {
                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }
            case Order_Beginning_Confirm: {
                if (result.isOK()) {
                    getOrderDetail();
                    ToastUtils.showShort(context, "你已确认订单，开始出发配送了");
                    if (mBeginningDelegate != null) {
                        mBeginningDelegate.finishConfirm();
                    }
                } else {
                    ToastUtils.showShort(context, result.getErrmsg());
                }
                break;
            }
            case Order_Finish: {
                DialogUtils.hideProgressDialog();
                getOrderDetail();
                ToastUtils.showShort(context, "完成订单");
            }
            case Order_Comfirm_cancel: {
                DialogUtils.hideProgressDialog();
                getOrderDetail();
                break;
            }
            case Order_Refuse_cancel: {
                DialogUtils.hideProgressDialog();
                break;
            }
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        DialogUtils.hideProgressDialog();
        switch (requestId) {
            case Order_Rob: {
                DialogUtils.hideProgressDialog();
                ToastUtils.showShort(context, "手慢了，这张订单已经被抢了");
                break;
            }
        }
    }
}
