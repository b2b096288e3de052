/*
 * Bill categories, each linked to a string resource for its label.
 */
package com.solrolin.susong.model.enums;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;

public enum BillStateEnum {
    Income(R.string.bill_income), // 收入
    Expend(R.string.bill_expend), // 支出
    Pay(R.string.bill_pay), // 支付
    Fefund(R.string.bill_fefund); // 退款

    Integer tabId;

    private BillStateEnum(Integer tabId) {
        this.tabId = tabId;
    }

    /**
     * Resolves the label at call time through the application context, so that context must
     * already be available.
     */
    public String getName() {
        return MyApplication.getContext().getResources()
                .getString((tabId).intValue());
    }
}
