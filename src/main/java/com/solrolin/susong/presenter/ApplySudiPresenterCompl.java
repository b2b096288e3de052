/*
 * Checks the first page of the application form and opens the next screen only when all five
 * inputs are non-empty and the ID number passes VerificationUtils.
 */
package com.solrolin.susong.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.model.utils.data.VerificationUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.view.viewdelegate.IApplySudiView;

public class ApplySudiPresenterCompl implements IApplySudiPresenter {
    private final IApplySudiView mApplySudiView;

    public ApplySudiPresenterCompl(@NonNull IApplySudiView mApplySudiView) {
        this.mApplySudiView = mApplySudiView;
    }

    @Override
    public void doCheckInputValue(CharSequence address, CharSequence userName, CharSequence userId, CharSequence cPerson, CharSequence cEmPhone) {
        // TextUtils.isEmpty treats both null and zero length as empty, so a value made only of
        // spaces passes this check.
        if(TextUtils.isEmpty(address)||TextUtils.isEmpty(userName)||TextUtils.isEmpty(userId)||TextUtils.isEmpty(cPerson)||TextUtils.isEmpty(cEmPhone)){
            ToastUtils.showShort(MyApplication.getContext(), "请输入相应的信息");
            return;
        }
        // Only userId gets a format check; on failure a toast is shown and the view stays on this
        // page.
        if(!VerificationUtils.verify(userId.toString())){
            ToastUtils.showShort(MyApplication.getContext(), "请输入正确的身份证号码");
            return;
        }

        mApplySudiView.toApplySudiNextActivity();
    }
}
