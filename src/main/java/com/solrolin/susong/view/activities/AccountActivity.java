/*
 * Runs a payment screen for either a recharge or an existing order, both passed in as intent
 * extras. The user picks one method from the rows or check buttons. selectPayWay records it in
 * choice and enables the commit button, and commit hands off to the payment presenter, which
 * reports back through finishPay or payFailed. The caller learns the outcome through setResult:
 * RESULT_OK on success, RESULT_CANCELED on failure and 1 on the back key. Completion can also
 * arrive as a new intent carrying isPayOk, or as a result from a screen started from here.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.IPaymentPresenter;
import com.solrolin.susong.presenter.PaymentPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IPayDelegate;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 通用支付类
 */
public class AccountActivity extends AutoLayoutActivity implements IPayDelegate {

    /**
     * Each row and its check button share selectPayWay, which tells them apart by view id.
     */
    @ViewInject(id = R.id.layout_pay_my_rest,click = "selectPayWay")
    private LinearLayout layoutPayMyRest;
    @ViewInject(id = R.id.layout_pay_wechat,click = "selectPayWay")
    private LinearLayout layoutPayWechat;
    @ViewInject(id = R.id.layout_pay_ali,click = "selectPayWay")
    private LinearLayout layoutPayAli;
    @ViewInject(id = R.id.layout_pay_union,click = "selectPayWay")
    private LinearLayout layoutPayUnion;
    @ViewInject(id = R.id.btn_commit, click = "commit")
    private Button btnCommit;
    @ViewInject(id = R.id.btn_check_my_rest,click = "selectPayWay")
    private Button btnCheckMyRest;
    @ViewInject(id = R.id.btn_check_wechat,click = "selectPayWay")
    private Button btnCheckWechat;
    @ViewInject(id = R.id.btn_check_alipay,click = "selectPayWay")
    private Button btnCheckAlipay;
    @ViewInject(id = R.id.btn_check_bank,click ="selectPayWay")
    private Button btnCheckBank;
    @ViewInject(id = R.id.tv_account_money)
    private TextView tvPayMoney;
    @ViewInject(id = R.id.tv_money_count)
    private TextView tvPayMoneyCount;
    @ViewInject(id = R.id.tv_pay_way)
    private TextView tvPayWay;
    @ViewInject(id = R.id.tv_order_state)
    private TextView tvOrderState;

    private TitleBarManager titleBarManager;

    /**
     * A null order means a recharge: commit then asks the presenter for a recharge order instead
     * of paying one directly.
     */
    private Order order;
    /**
     * Starts as the value from the intent and is replaced by the user's pick in selectPayWay;
     * setLayoutVisible, initData and commit all branch on it.
     */
    private PaymentEnum choice;
    private float money;
    private WechatParams wechatParams;
    private IPaymentPresenter paymentPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // AutoLayoutActivity is not a FinalActivity, so the @ViewInject fields and their click
        // hookups are filled in by hand here. This must come after setContentView so the ids
        // resolve.
        FinalActivity.initInjectedView(this);
        titleBarManager = TitleBarManager.newInstance(this,null);
        titleBarManager.showTbTitle(R.string.title_account);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        // Everything below, including creating the presenter, runs only when the intent has
        // extras.
        if (getIntent() != null && getIntent().getExtras()!= null) {
            Bundle bundle = getIntent().getExtras();
            order = (Order) bundle.getSerializable("order");
            choice = (PaymentEnum) bundle.getSerializable("choice");
            // getFloat yields 0 when there is no "money" extra.
            money = bundle.getFloat("money");

            // WeChat parameters are attached only to an existing order, never to a recharge.
            if (order != null) {
                wechatParams = (WechatParams) bundle.getSerializable("wechatParams");
                order.setWechatParams(wechatParams);
            }
            setLayoutVisible(choice);
            paymentPresenter = new PaymentPresenterCompl(this,order);
            paymentPresenter.setPayDelegate(this);
            // A type extra of 1 relabels the order-state text as the payment amount.
            if(bundle.getInt("type")==1){
                tvOrderState.setText("支付金额");
            }
            // Commit starts disabled and stays so until a pay method is picked.
            resetSelect();
            initData();
        }
    }

    /**
     * A recharge (ChongZhi) hides the balance row and shows the bank row; every other choice shows
     * balance and hides bank.
     */
    private void setLayoutVisible(PaymentEnum choice){
        switch (choice){
            case ChongZhi:
                layoutPayMyRest.setVisibility(View.GONE);
                layoutPayUnion.setVisibility(View.VISIBLE);
                break;
            default:
                layoutPayMyRest.setVisibility(View.VISIBLE);
                layoutPayUnion.setVisibility(View.GONE);
                break;
        }
    }

    private void initData(){
        if(choice==PaymentEnum.ChongZhi){
            tvPayMoney.setText(SystemUtils.toStr(R.string.label_china_sign)+ NumberUtils.formatToDoubleTwo(money));
        }else{
            tvPayMoney.setText(SystemUtils.toStr(R.string.label_china_sign)+ NumberUtils.formatToDoubleTwo(money));
        }
        // Both labels show the currency sign followed by money as formatted by
        // NumberUtils.formatToDoubleTwo.
        tvPayMoneyCount.setText(SystemUtils.toStr(R.string.label_china_sign)+ NumberUtils.formatToDoubleTwo(money));
    }
    /**
     * 重置 选定状态
     */
    private void resetSelect(){
        btnCheckWechat.setSelected(false);
        btnCheckAlipay.setSelected(false);
        btnCheckBank.setSelected(false);
        btnCheckMyRest.setSelected(false);
        btnCommit.setEnabled(false);
    }

    public void selectPayWay(View v){
        // Clearing all four check buttons first leaves only the tapped method selected.
        resetSelect();
        switch (v.getId()){
            case R.id.layout_pay_my_rest:
            case R.id.btn_check_my_rest:
                btnCheckMyRest.setSelected(true);
                tvPayWay.setText("余额支付");
                tvPayWay.setVisibility(View.VISIBLE);
                choice = PaymentEnum.Balance;
                break;
            case R.id.layout_pay_wechat:
            case R.id.btn_check_wechat:
                btnCheckWechat.setSelected(true);
                tvPayWay.setText("微信支付");
                tvPayWay.setVisibility(View.VISIBLE);
                choice = PaymentEnum.WePay;
                break;
            case R.id.layout_pay_ali:
            case R.id.btn_check_alipay:
                btnCheckAlipay.setSelected(true);
                tvPayWay.setText("支付宝支付");
                tvPayWay.setVisibility(View.VISIBLE);
                choice = PaymentEnum.AliPay;
                break;
            case R.id.layout_pay_union:
            case R.id.btn_check_bank:
                btnCheckBank.setSelected(true);
                tvPayWay.setText("银联支付");
                tvPayWay.setVisibility(View.VISIBLE);
                choice = PaymentEnum.Union;
                break;
        }
        // Commit is enabled at the end of every call, even for an id that no case matches.
        if(!btnCommit.isEnabled()){
            btnCommit.setEnabled(true);
        }
    }

    public void commit(View v){

        if (order == null) {
            paymentPresenter.getRechargeOrder(money, choice);
        } else {
            // commit becomes usable only after selectPayWay has run, so choice here holds the
            // user's pick. PaymentEnum values without a case fall to default and do nothing.
            switch (choice) {
                case AliPay:
                    paymentPresenter.aliPay();
                    break;
                case WePay:
                    paymentPresenter.wePay();
                    break;
                case Balance:
                    paymentPresenter.balancePay();
                    break;
                case Union:
                    paymentPresenter.unionPay();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent rather than the one that started the
        // screen. Only the exact string "true" under isPayOk closes with RESULT_OK; any other
        // value leaves the screen open.
        setIntent(intent);
        if(getIntent()!=null){
            String res = getIntent().getStringExtra("isPayOk");
            if(res!=null && res.equals("true")){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can
            // tell a back-out from a failure.
            setResult(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishPay() {
        // Called by the presenter when payment succeeds; it passes RESULT_OK back to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void payFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, so any returning screen ends this one. OK shows a toast and
        // passes OK on; every other code passes RESULT_CANCELED.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK){
            ToastUtils.showShort(this,"您已完成支付");
            setResult(RESULT_OK);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
