/*
 * Lists the user's bank cards through a BankCardPresenterCompl and opens BindBankCardActivity to
 * add one. Each result that comes back reloads the list: RESULT_OK marks an added card and
 * RESULT_FIRST_USER an edited one. The static isModify keeps the last of these, so both exits, the
 * title-bar icon and the back key, can pass RESULT_FIRST_USER or RESULT_CANCELED on to this page's
 * caller.
 */
package com.solrolin.susong.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.presenter.BankCardPresenterCompl;
import com.solrolin.susong.presenter.IBankCardPresenter;
import com.solrolin.susong.rest.manager.TitleBarManager;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 银行卡列表页面
 */
public class BankCardActivity extends Activity implements MyTitleBarClickListener {

    TitleBarManager titleBarManager;

    @ViewInject(id = R.id.lv_bankcard)
    private ListView lvBankCard;

    @ViewInject(id = R.id.btn_add_card, click = "addBankCard")
    private Button btnAddCard;

    /**
     * Static, so the flag outlives this instance; each new visit starts it unset.
     */
    public static boolean isModify = false;

    private IBankCardPresenter mBankCardPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bankcard);
        isModify = false;

        FinalActivity.initInjectedView(this);

        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showLeftIcon();
        titleBarManager.showTbTitle(R.string.title_bankcard);

        initView();

        mBankCardPresenter = new BankCardPresenterCompl(this);
        mBankCardPresenter.bindView(lvBankCard);
        mBankCardPresenter.downloadBankCardList();

    }

    private void initView() {
        // With no cards, the list shows the empty_view layout instead of a blank area.
        lvBankCard.setEmptyView(findViewById(R.id.empty_view));
    }

    /**
     * 点击事件， 点击之后可以手动添加银行卡信息
     */
    public void addBankCard(View v) {
        Intent intent = new Intent(BankCardActivity.this, BindBankCardActivity.class);
        Bundle bundle = new Bundle();
        // A null "bankCard" extra makes BindBankCardActivity start in add mode instead of editing
        // a card.
        bundle.putSerializable("bankCard", null);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; only the result code decides. RESULT_CANCELED leaves
        // both the list and isModify as they are.
        if (resultCode == Activity.RESULT_OK) { // 添加新的银行卡信息
            mBankCardPresenter.downloadBankCardList();
            // An add that follows an edit clears the flag again, so the value reported on exit
            // reflects only the last result that came back.
            isModify = false;
        }

        if (resultCode == RESULT_FIRST_USER) {// 修改银行卡信息
            mBankCardPresenter.downloadBankCardList();
            isModify = true;
        }
    }

    @Override
    public void onLeftIconClick() {
        // Only an edit seen as the last result is reported. Otherwise the caller gets
        // RESULT_CANCELED.
        if (isModify) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();

        }
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result codes as the title-bar icon, then still goes on to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isModify) {
                setResult(RESULT_FIRST_USER);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
