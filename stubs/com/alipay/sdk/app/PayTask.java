// Billing stand-in for Alipay's PayTask (the SDK is not served): no payment is made; pay answers
// an unpaid result ("6001", cancelled by the user) unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    private static String sAnswer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw result the next pay calls answer; null restores the unpaid one. */
    public static void setAnswerForTest(String rawResult) {
        sAnswer = rawResult == null ? UNPAID : rawResult;
    }

    /**
     * pay ignores both of its arguments and returns the stored answer at once; Alipay's PayTask
     * instead runs a real payment flow and returns the outcome the user reached.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return sAnswer;
    }
}
