/*
 * Final step of both flows: takes a new password twice and sends it with the phone number to the
 * presenter. The mode and phone number come from the intent extras, under this class's simple name
 * and "Tel". The presenter's outcome arrives in onRepasswordResult: success shows a message for
 * the mode, sets RESULT_OK and finishes, which lets RegisterActivity finish as well. Progress
 * changes arrive in onSetProgressBarVisibility.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.model.utils.ui.WidgetUtils;
import com.solrolin.susong.presenter.IRepasswordPresenter;
import com.solrolin.susong.presenter.RepasswordPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IUserLoadView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpStatus;

public class RepasswordActivity extends FinalActivity implements IUserLoadView, View.OnTouchListener {

    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.set_password)
    EditText mPwdEditText;
    @ViewInject(id = R.id.set_password_confirm)
    EditText mPwdConfirmEdT;
    @ViewInject(click = "onUserLoad", id = R.id.btn_repassword)
    Button mBtnRepsw;
    @ViewInject(id = R.id.progress_repassword)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.repassword_layout)
    private LinearLayout mLinearLayout;

    TelCodeEnum mTelCodeEnum;
    String mTel;
    IRepasswordPresenter mRepasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repassword);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTelCodeEnum = (TelCodeEnum) getIntent().getExtras().get(getClass().getSimpleName());
            mTel = (String) getIntent().getExtras().get("Tel");
        }
        initView();
        mRepasswordPresenter = new RepasswordPresenterCompl(this, mTelCodeEnum);
        // Sets the initial progress state through the presenter instead of on the bar directly.
        mRepasswordPresenter.setProgressBarVisiblity(View.INVISIBLE);
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, null);
        // Needs the mode extra, since a switch on a null enum throws.
        switch (mTelCodeEnum) {
            case Register:
                titleBarManager.showTbTitle(R.string.password_set);
                break;
            case ModifyPsd:
                titleBarManager.showTbTitle(R.string.set_repassword);
                break;
        }
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        mLinearLayout.setOnTouchListener(this);
        mBtnRepsw.setOnTouchListener(this);
    }

    @Override
    public void onClearText() {
        mPwdEditText.getText().clear();
        mPwdConfirmEdT.getText().clear();
    }

    @Override
    public void onRepasswordResult(Boolean result, int errorCode, String msg) {
        if (result) {
            switch (mTelCodeEnum) {
                case Register:
                    ToastUtils.showShortByid(this, R.string.register_success);
                    break;
                case ModifyPsd:
                    ToastUtils.showShortByid(this, R.string.modify);
                    break;
            }
            // RESULT_OK is what makes RegisterActivity's onActivityResult close the earlier screen
            // too.
            setResult(RESULT_OK);
            finish();
        } else {
            switch (errorCode) {
                // 417 shows the password_unrepeated message and 500 shows password_tip; other
                // codes show nothing.
                case HttpStatus.SC_EXPECTATION_FAILED:
                    ToastUtils.showShortByid(this, R.string.password_unrepeated);
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    ToastUtils.showShortByid(this, R.string.password_tip);
                    break;
            }
        }
        // The presenter's clear runs after every result, whether it succeeded or failed.
        mRepasswordPresenter.clear();
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // While the bar is VISIBLE, both password fields are made unclickable; INVISIBLE or GONE
        // makes them clickable again. Other values only change the bar.
        switch (visibility) {
            case View.VISIBLE:
                mPwdEditText.setClickable(false);
                mPwdConfirmEdT.setClickable(false);
                break;
            case View.INVISIBLE:
            case View.GONE:
                mPwdEditText.setClickable(true);
                mPwdConfirmEdT.setClickable(true);
                break;
        }
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onUserLoad(View v) {
        // Hides the keyboard before submitting the phone number, password and confirmation.
        closeKeybord();
        mRepasswordPresenter.doRePassword(mTel, mPwdEditText.getText().toString(), mPwdConfirmEdT.getText().toString());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unlike RegisterActivity, touches here do not close the keyboard; only the focus helper
        // runs.
        return WidgetUtils.onTouchFocusable(v);
    }

    /**
     * Each password field is passed separately so the keyboard closes whichever field holds focus.
     */
    void closeKeybord() {
        KeyBoardUtils.closeKeybord(mPwdEditText, this);
        KeyBoardUtils.closeKeybord(mPwdConfirmEdT, this);
    }
}
