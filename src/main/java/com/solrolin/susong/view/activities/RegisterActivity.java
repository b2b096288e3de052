/*
 * Phone-number verification screen for two flows: registration and password change. The
 * TelCodeEnum mode is read from the launching intent's extras, keyed by this class's simple name.
 * It sets the title and decides whether the agreement text and checkbox appear. Taps are forwarded
 * to the presenter, which reports back through setCountClock, onCodeClear, setProgressBarVisiblity
 * and onResult. On success it opens RepasswordActivity with the same mode, using the mode's
 * ordinal as request code, and finishes when that screen returns RESULT_OK.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.enums.WebTypeEnum;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.model.utils.ui.WidgetUtils;
import com.solrolin.susong.presenter.IRegisterOrModifyPresenter;
import com.solrolin.susong.presenter.RegisterOrModifyPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.viewdelegate.IRegisterView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpStatus;

public class RegisterActivity extends FinalActivity implements IRegisterView, View.OnTouchListener {

    @ViewInject(id = R.id.progress_register_next)
    ProgressBar mRegisterNextProgress;
    @ViewInject(click = "onSendCode", id = R.id.btn_countclock)
    Button mbtnCountclock;
    @ViewInject(click = "onRegisterNext", id = R.id.btn_register_next)
    Button mbtnRegisterNext;
    @ViewInject(id = R.id.register_code)
    ClearEditText mLoadCodeEt;
    @ViewInject(id = R.id.register_tel)
    ClearEditText mLoadTelEt;
    @ViewInject(id = R.id.register_layout)
    LinearLayout mLinearLayout;
    @ViewInject(click = "onReadUserAgreement", id = R.id.register_next_rule)
    TextView mTvRule;
    @ViewInject(id = R.id.register_next_checkbox)
    CheckBox mCheckBox;


    private TitleBarManager titleBarManager;
    IRegisterOrModifyPresenter mRegisterNextPresenter;
    TelCodeEnum mTelCodeEnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The mode extra is required: initView switches on mTelCodeEnum, and a switch on a
            // null enum throws NullPointerException.
            mTelCodeEnum = (TelCodeEnum) getIntent().getExtras().get(getClass().getSimpleName());
        }
        initView();
        // The presenter gets this activity as its view and the mode, so later callbacks land on
        // the methods below.
        mRegisterNextPresenter = new RegisterOrModifyPresenterCompl(this, mTelCodeEnum);
    }

    @Override
    public void initView() {
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        switch (mTelCodeEnum) {
            case Register:
                titleBarManager.showTbTitle(R.string.load_btn_register);
                // Joins the two agreement strings with two spaces and renders the second one bold
                // and underlined through HTML markup.
                mTvRule.setText(Html.fromHtml(getString(R.string.register_agreement_first) + "  <b><u>" + getString(R.string.register_agreement_last) + "</u></b>"));
                break;
            case ModifyPsd:
                titleBarManager.showTbTitle(R.string.load_title_code);
                mTvRule.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.GONE);
                break;
        }
        mRegisterNextProgress.setVisibility(View.GONE);
        // Touches on the background and these controls all go through onTouch, which hides the
        // keyboard before focus handling.
        mLinearLayout.setOnTouchListener(this);
        mbtnRegisterNext.setOnTouchListener(this);
        mbtnCountclock.setOnTouchListener(this);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord();
                WidgetUtils.onTouchFocusable(mLinearLayout);
            }
        });
        mTvRule.setOnTouchListener(this);
    }

    @Override
    public void onBack(View v) {
        closeKeybord();
        finish();
    }

    @Override
    public void onSendCode(View v) {
        // The send request goes out only while the button is enabled, so it is skipped during a
        // countdown started by setCountClock.
        if (mbtnCountclock.isEnabled())
            mRegisterNextPresenter.onSendCode(mLoadTelEt.getText().toString());
    }

    @Override
    public void onReadUserAgreement(View v) {
        Intent it = new Intent(this, WebActivity.class);
        it.putExtra(WebTypeEnum.Key.getName(), WebTypeEnum.UserAgreement);
        startActivity(it);
    }

    // sec == -1 means the countdown is over and the code can be requested again
    @Override
    public void setCountClock(int sec) {
        // Disabled first on every tick; only the -1 case turns it back on. For example, sec = 30
        // shows "(30)" followed by the re-get text and stays disabled.
        mbtnCountclock.setEnabled(false);
        if (sec == -1) {
            mbtnCountclock.setEnabled(true);
            mbtnCountclock.setText(getString(R.string.register_reget_code));
        } else {
            mbtnCountclock.setText("(" + sec + ")" + getString(R.string.register_reget_code));
        }
    }

    @Override
    public void onRegisterNext(View v) {
        // Only registration requires the agreement checkbox; in ModifyPsd mode it is hidden and
        // skipped.
        if (mTelCodeEnum == TelCodeEnum.Register && !mCheckBox.isChecked()) {
            ToastUtils.showShort(this, getString(R.string.register_checkbox));
            return;
        }
        mRegisterNextPresenter.registerNext(mLoadCodeEt.getText().toString());
    }

    @Override
    public void onCodeClear() {
        mLoadCodeEt.getText().clear();
    }

    @Override
    public void onResult(Boolean result, int errorCode, String msg) {
        if (result) {
            Intent it = new Intent(this, RepasswordActivity.class);
            it.putExtra(RepasswordActivity.class.getSimpleName(), mTelCodeEnum);
            // On success, msg carries the phone number, and RepasswordActivity reads it back under
            // the "Tel" key.
            it.putExtra("Tel", msg);
            // Using the mode's ordinal as request code lets onActivityResult tell the two flows
            // apart.
            startActivityForResult(it, mTelCodeEnum.ordinal());
        } else {
            // Only 417 shows the server message; any other failure code gives no feedback here.
            switch (errorCode) {
                case HttpStatus.SC_EXPECTATION_FAILED:
                    ToastUtils.showShort(this, msg);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TelCodeEnum.Register.ordinal() && resultCode == RESULT_OK) {
            // In the register flow, RESULT_OK is passed back to this screen's caller; in the
            // password flow below, this screen just finishes without setting a result.
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == TelCodeEnum.ModifyPsd.ordinal() && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void closeKeybord() {
        KeyBoardUtils.closeKeybord(mLoadTelEt, this);
        KeyBoardUtils.closeKeybord(mLoadCodeEt, this);
    }

    @Override
    public void setProgressBarVisiblity(int visiblity) {
        mRegisterNextProgress.setVisibility(visiblity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard for both fields on any touch, then returns WidgetUtils' result to
        // report whether the event was consumed.
        closeKeybord();
        return WidgetUtils.onTouchFocusable(v);
    }
}
