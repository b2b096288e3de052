/*
 * Reads a top-up amount from the input field. Once the text holds at least one digit, it opens
 * AccountActivity with that amount. Text with no digit shows a toast and the screen stays open.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PayMoneyActivity extends FinalActivity
{
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.pay_money_count)
    ClearEditText           mPayMoneyEt;
    @ViewInject(id = R.id.btn_pay_money_next, click = "onPayMoneyNext")
    Button                  mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        initView();
    }

    public void initView() {

        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.wallet_pay_money);
        titleBarManager.showLeftIcon();
    }

    /**
     * 点击下一步
     */
    public void onPayMoneyNext(View v) {
        // An amount without a digit, such as a lone decimal point, counts as none. Float.valueOf
        // below parses the text as the amount.
        String money=mPayMoneyEt.getText().toString();
        if (TextUtils.isEmpty(money) || !money.matches(".*\\d.*")) {
            ToastUtils.showShort(this, "请输入充值金额");
        } else {
            Intent intent = new Intent(this, AccountActivity.class);
            Bundle bundle = new Bundle();
            // The bundle carries the PaymentEnum ChongZhi under "choice", an explicitly null
            // "order" and the amount as a float under "money". For example, "12.5" becomes 12.5f.
            bundle.putSerializable("choice", PaymentEnum.ChongZhi);
            bundle.putSerializable("order",null);
            bundle.putFloat("money", Float.valueOf(money));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
