/*
 * Drives payment for one order, or for a balance recharge, through Alipay, WeChat Pay or the
 * user's wallet balance, and receives the results of the requests it sends. A recharge starts in
 * getRechargeOrder. Its server response builds a new Order with the returned serial and amount,
 * then branches to aliPay or wePay by mType. aliPay signs a quoted key=value order string and runs
 * the blocking PayTask on a worker thread, which hands the raw result to mHandler on the creating
 * thread. balancePay creates a wallet presenter with this object as its view, and setMyMoney sends
 * the balance payment only when the balance covers the order total.
 */
package com.solrolin.susong.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.PayResult;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.model.utils.data.SignUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.GlobalConfigManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.view.viewdelegate.IMyWalletView;
import com.solrolin.susong.view.viewdelegate.IPayDelegate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

/**
 * Implements IMyWalletView so it can be handed as the view to the wallet presenter created in
 * balancePay.
 */
public class PaymentPresenterCompl implements IPaymentPresenter, IRequestCallback, IMyWalletView {

    private IPayDelegate mPayDelegate;
    private Order mOrder;
    GenericDataManager mDataManager;
    private Context context;
    /**
     * Request id for creating a recharge order. PAY_BALANCE is the request id for balance payment,
     * while PAY_ALI is also the mHandler message code for Alipay results.
     */
    private static final int GET_RECHARGE_ORDER = 4;
    /**
     * Amount to recharge. It is kept from getRechargeOrder until the response arrives, then
     * becomes the new order's item price.
     */
    private float mMoney;
    int uid;

    //	支付凭证
    private String charge;

    //	支付接口返回支付结果的标记
    private static final int PAY_WE = 1, PAY_UNION = 2, PAY_ALI = 0, PAY_BALANCE = 3;

    int mType = 0;//0微信支付，1支付宝支付，2银联支付

    //	微信参数
    private WechatParams mWechatParams;
    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;

    String TAG = PaymentPresenterCompl.class.getSimpleName();

    // 商户PID
    public static final String PARTNER = MyApplication.getInstance().getResources().getString(R.string.alipay_pid);
    // 商户收款账号
    public static String SELLER = MyApplication.getInstance().getResources().getString(R.string.alipay_account);
    // 商户私钥
    public static final String RSA_PRIVATE = MyApplication.getInstance().getResources().getString(R.string.alipay_rsa_private);
    // 支付宝公钥
    public static final String RSA_PUBLIC = MyApplication.getInstance().getResources().getString(R.string.alipay_rsa_public);

    /**
     * uid falls back to 0 without a logged-in user. The static Alipay strings are resolved from
     * resources when the class loads, so MyApplication must already be set up by then.
     */
    public PaymentPresenterCompl(Context context, Order mOrder) {
        mDataManager = GenericDataManager.getInstance();
        this.context = context;
        this.mOrder = mOrder;

        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            uid = 0;
        } else {
            uid = userModel.getUid();
        }
    }

    @Override
    public void aliPay() {
        // Nothing happens without an order; missing Alipay settings stop the payment with a
        // dialog.
        if (mOrder != null) {
            // 订单
            if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                    || TextUtils.isEmpty(SELLER)) {
                new AlertDialog.Builder(context)
                        .setTitle("警告")
                        .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialoginterface, int i) {
                                        dialoginterface.dismiss();
                                    }
                                }).show();
                return;
            }
            // The total is express fee plus item price plus extra fee, turned into a string. For
            // example, 5 + 20 + 0 is sent as the string form of 25.
            String orderInfo = getOrderInfo(mOrder.getItem_name(), mOrder.getRemark(), (mOrder.getExp_fee() + mOrder.getItem_price() + mOrder.getExtra_fee()) + "");

            // 对订单做RSA 签名
            String sign = sign(orderInfo);
            // Only the signature is URL-encoded, and orderInfo is appended exactly as it was
            // signed. An encoding failure leaves sign unencoded.
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + getSignType();
            LogUtils.info(payInfo);
            // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread. Its
            // result string returns to mHandler under PAY_ALI. The context is cast to Activity, so
            // a non-Activity context throws ClassCastException on the worker thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask((Activity) context);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = PAY_ALI;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }
    }

    @Override
    public void wePay() {
        // Parameters already set from a recharge response take precedence; otherwise they come
        // from the order.
        if (mWechatParams == null)
            mWechatParams = mOrder.getWechatParams();
        api = WXAPIFactory.createWXAPI(context, null);

        try {
            // api is checked before isWXAppInstalled, which dereferences it. Any missing piece
            // ends in a toast instead of a payment request.
            if (api == null || mWechatParams == null || !isWXAppInstalled()) {
                Log.d("PAY_GET", "服务器请求错误");
                ToastUtils.showShort(context, "服务器请求错误");
            } else {

                LogUtils.info(TAG, mWechatParams.toString());
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                // Only non-empty values are copied, so an empty field leaves that PayReq field at
                // its default.
                if (!TextUtils.isEmpty(mWechatParams.getAppId())) {
                    req.appId = mWechatParams.getAppId();
                }

                if (!TextUtils.isEmpty(mWechatParams.getPartnerId())) {
                    req.partnerId = mWechatParams.getPartnerId();
                }

                if (!TextUtils.isEmpty(mWechatParams.getPrepayId())) {
                    req.prepayId = mWechatParams.getPrepayId();
                }

                // WeChat app payment uses this fixed package value rather than one from the
                // server.
                req.packageValue = "Sign=WXPay";

                if (!TextUtils.isEmpty(mWechatParams.getNonceStr())) {
                    req.nonceStr = mWechatParams.getNonceStr();
                }

                if (!TextUtils.isEmpty(mWechatParams.getTimeStamp())) {
                    req.timeStamp = mWechatParams.getTimeStamp();
                }

                if (!TextUtils.isEmpty(mWechatParams.getSign())) {
                    req.sign = mWechatParams.getSign();
                }

                api.sendReq(req);

            }
        } catch (Exception e) {
            // An exception from any SDK call above ends in a toast and does not propagate.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            ToastUtils.showShort(context, "异常：" + e.getMessage());
        }
    }

    // 检查已安装的微信是否支持支付接口
    private boolean isWXAppInstalled() {
        // True when the installed WeChat reports an API level at or above the fixed threshold. api
        // must already be set.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    @Override
    public void unionPay() {

    }

    @Override
    public void balancePay() {
        // This object is passed as the wallet view; the balance check and the payment request
        // happen in setMyMoney.
        IMyWalletPresenter mIMyWalletPresenter = new MyWalletPresenterCompl(this);
        mIMyWalletPresenter.doGetMoney();
    }

    @Override
    public void getRechargeOrder(float money, PaymentEnum paymentEnum) {
        mMoney = money;// 记录需要支付的钱。

        // A PaymentEnum value not listed here keeps the previous mType, which starts at 0.
        switch (paymentEnum) {
            case WePay:
                mType = 0;
                break;
            case AliPay:
                mType = 1;
                break;
            case Union:
                mType = 2;
                break;
        }

        // The response comes back under GET_RECHARGE_ORDER, and onRequestSuccess then starts the
        // chosen payment.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsCreateDepositOrder(mMoney, mType, uid);
        mDataManager.dataRequest(GET_RECHARGE_ORDER, "post", OrderRequestURL.URL_Create_Deposit_Order, mParams, new ResultParser(), this);
    }

    @Override
    public void setPayDelegate(IPayDelegate payDelegate) {
        mPayDelegate = payDelegate;
    }

    private void finishedGetCharge(int choice) {
        switch (choice) {

            case PAY_BALANCE:
                break;
        }

    }

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId) {
            // PAY_ALI, PAY_WE and PAY_UNION all notify the pay delegate. PAY_ALI also stores the
            // returned charge when retcode is 0 and retmsg is present.
            case PAY_ALI:
                LogUtils.info("获取charge成功");
                if (result != null && result.getRetcode() == 0 && result.getRetmsg() != null)
                    charge = (String) result.getRetmsg();
                finishedGetCharge(requestId);
                if (mPayDelegate != null) {
                    mPayDelegate.finishPay();
                }
                break;
            case PAY_WE:
                if (mPayDelegate != null) {
                    mPayDelegate.finishPay();
                }
                break;
            case PAY_UNION:
                if (mPayDelegate != null) {
                    mPayDelegate.finishPay();
                }
                break;
            case PAY_BALANCE: //余额支付：
                // A refused balance payment shows the server's error message and does not notify
                // the delegate.
                if (!result.isOK()) {
                    ToastUtils.showShort(context, result.getErrmsg());
                } else if (mPayDelegate != null) {
                    mPayDelegate.finishPay();
                }
                break;
            case GET_RECHARGE_ORDER:

                // A non-OK recharge reply does nothing. Otherwise the new Order replaces mOrder,
                // so a 50 recharge becomes an order with item price 50 and the returned serial,
                // which getOrderInfo then reads.
                if (result.isOK()) {
                    mOrder = new Order();
                    mOrder.setOrder_serial((result.getRetmsg()).toString());
                    mOrder.setItem_name("用户充值"); // 物品名字
                    mOrder.setItem_price(mMoney); // 需要支付的金额/注意 单位是人民币元

                    // For mType 0, the WeChat parameters are taken from this response before
                    // wePay, so wePay does not fall back to the order's own.
                    switch (mType) {
                        case 1:
                            aliPay();
                            break;
                        case 0:
                            mWechatParams = result.getPaysign();
                            wePay();
                            break;
                        case 2:
                            unionPay();
                            break;
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        // Every failed request, recharge or balance payment alike, shows the transport message;
        // the pay delegate is not notified.
        LogUtils.info(errorNo + "," + strMsg);
        ToastUtils.showShort(context, strMsg);
    }



    /**
     * Bound to the thread that constructs the presenter, so the Alipay result from the worker
     * thread is handled there. In this class only PAY_ALI messages are sent to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_ALI: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtils.info(payResult.toString());

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // Only the 9000 branch notifies the delegate; pending and failed results just
                    // show a toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(context, "支付成功");
                        if (mPayDelegate != null) {
                            mPayDelegate.finishPay();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(context, "支付结果确认中");
                        } else {
                            ToastUtils.showShort(context, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }

    };

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String materialName, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // Optional fields are added only when non-empty, so a missing serial leaves out
        // out_trade_no entirely. Every value is wrapped in double quotes, such as &subject="用户充值"
        // for a recharge.
        if (!TextUtils.isEmpty(mOrder.getOrder_serial()))
            // 商户网站唯一订单号
            orderInfo += "&out_trade_no=" + "\"" + mOrder.getOrder_serial()  + "\"";
        if (!TextUtils.isEmpty(materialName))
            // 商品名称
            orderInfo += "&subject=" + "\"" + materialName + "\"";

        if (!TextUtils.isEmpty(body))
            // 商品详情
            orderInfo += "&body=" + "\"" + body + "\"";

        if (!TextUtils.isEmpty(price))
            // 商品金额
            orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\""
                + GlobalConfigManager.getInstance().getServerHost() + SystemUtils.toStr(R.string.server_api_payment_callback_alipay) + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"" + 30 + "m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The fixed fields close the string. aliPay appends sign and sign_type afterwards, so this
        // exact string is what gets signed.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    private String getOutTradeNo() {
        // Joining with an empty string turns the numeric id into text.
        return "" + mOrder.getOrder_id();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs with the private key read from resources. aliPay URL-encodes the result before
        // appending it.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature as the last pair of payInfo.
        return "sign_type=\"RSA\"";
    }

    @Override
    public void setMyMoney(String money) {
        // Float.valueOf throws NumberFormatException on a non-numeric string and
        // NullPointerException on null.
        float userBalance = Float.valueOf(money);
        // Example: fees 5 + 20 + 0 = 25 against a balance of 18 shows the shortfall toast and
        // sends nothing.
        if (userBalance < (mOrder.getExp_fee() + mOrder.getItem_price()+ mOrder.getExtra_fee())) {
            ToastUtils.showShort(MyApplication.getContext(), "您的余额为：" + userBalance + "元，余额不足");
            return;
        }
        // 余额充足，使用余额支付
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsRobOrder(mOrder.getOrder_id(),uid);
        // Reuses the getParamsRobOrder builder with the order id and uid. The reply is matched as
        // PAY_BALANCE in onRequestSuccess.
        mDataManager.dataRequest(PAY_BALANCE, "post", OrderRequestURL.URL_Pay_Order_By_Balance, mParams, new ResultParser(), this);
    }
}
