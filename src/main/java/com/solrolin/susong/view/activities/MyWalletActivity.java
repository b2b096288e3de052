/*
 * Shows the wallet balance and links to withdrawal, top-up and the bill list. The balance is
 * requested from MyWalletPresenterCompl every time the screen starts, arrives through setMyMoney,
 * and is kept in mMoney so it can be passed to the withdrawal screen. When a withdrawal comes back
 * with RESULT_OK the balance is requested again.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.presenter.IMyWalletPresenter;
import com.solrolin.susong.presenter.MyWalletPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IMyWalletView;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * 我的钱包页面
 * <p>
 */
public class MyWalletActivity extends FinalActivity implements MyTitleBarClickListener, IMyWalletView {
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.wallet_money)
    TextView walletMoneyTv;
    /**
     * afinal binds the click to the method named in the click attribute, so renaming onGetBalance
     * or onPayMoney breaks the link silently.
     */
    @ViewInject(id = R.id.wallet_get_balance, click = "onGetBalance")
    AutoRelativeLayout getBalanceAutoRl;
    @ViewInject(id = R.id.wallet_pay_money, click = "onPayMoney")
    AutoRelativeLayout payMoneyAutoRl;
    IMyWalletPresenter mIMyWalletPresenter;
    //资金，用于提现调用参数
    private String mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        mIMyWalletPresenter=new MyWalletPresenterCompl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs in onStart rather than onCreate, so the balance is fetched again every
        // time the screen becomes visible, for example on return from top-up.
        mIMyWalletPresenter.doGetMoney();
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.set_wallet);
        titleBarManager.showLeftIcon();
        titleBarManager.showRightBtn(R.string.set_bill);
    }

    @Override
    public void onLeftIconClick() {
        finish();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {
        startActivity(new Intent(this, MyBillActivity.class));
        // Opening the bill list also closes the wallet, so pressing back from the bills does not
        // return here.
        finish();
    }

    public void onPayMoney(View v) {
        startActivity(new Intent(this,PayMoneyActivity.class));
    }
    public void onGetBalance(View v) {
        Intent intent=new Intent(this,GetBalanceActivity.class);
        // mMoney stays null until setMyMoney has run at least once.
        intent.putExtra("money",mMoney);
        startActivityForResult(intent,0);
    }

    @Override
    public void setMyMoney(String money) {
        mMoney=money;
        // The balance is shown after a currency sign and a space, so "12.50" appears as "¥ 12.50".
        walletMoneyTv.setText("\u00a5 " + money);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts here. An OK result triggers a fresh balance request, while a
        // cancelled one leaves the shown amount unchanged.
        if (resultCode==RESULT_OK)
            mIMyWalletPresenter.doGetMoney();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
