/*
 * Settings screen with rows for binding a bank card, changing the password, sending feedback and
 * logging out. The first three run only when UserManager reports a logged-in user. Otherwise each
 * one shows a toast, sets RESULT_OK and finishes, so the caller gets an OK result. Logging out
 * clears the user and the stored SMS list, then closes the screen. The password screen is started
 * for a result, and any RESULT_OK that comes back also closes this screen.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.utils.system.SmsUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置页
 */
public class SettingActivity extends FinalActivity{

    //绑定银行卡
    @ViewInject(click = "bindCard",id = R.id.set_bind_card)
    AutoRelativeLayout mBindCardLayout;
    //修改密码
    @ViewInject(click = "repassword",id = R.id.set_repassword)
    AutoRelativeLayout mRepasswordLayout;
    //意见反馈
    @ViewInject(click = "feedback",id = R.id.set_feedback)
    AutoRelativeLayout mFeedbackLayout;
    //退出账号
    @ViewInject(click = "exitAccount",id = R.id.set_exit_account)
    AutoLinearLayout mExitAccountLayout;

    private TitleBarManager titleBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        // Unlike the order form, no click listener is given to the title bar here.
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.set_title);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
    }

    //返回
    public void back(View v){
        finish();
    }

    //意见反馈
    public void feedback(View v){
        if (UserManager.getInstance().checkLoadStatus()){
            Intent intent = new Intent(this,FeedbackActivity.class);
            startActivity(intent);
        }else{
            ToastUtils.showShortByid(this, R.string.dialog_content_turn_to_login);
            // The result is set before finish so the calling screen receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    //修改密码
    public void repassword(View v){
        if (UserManager.getInstance().checkLoadStatus()){
            Intent intent = new Intent(this,RegisterActivity.class);
            // The mode ModifyPsd is passed under a key equal to RegisterActivity's simple class
            // name.
            intent.putExtra(RegisterActivity.class.getSimpleName(),TelCodeEnum.ModifyPsd);
            // Request code 1 is not checked in onActivityResult; only the result code decides.
            startActivityForResult(intent,1);
        }else{
            ToastUtils.showShortByid(this, R.string.dialog_content_turn_to_login);
            setResult(RESULT_OK);
            finish();
        }
    }

    //退出账户
    public void exitAccount(View v){
        UserManager userManager = UserManager.getInstance();
        // The user is cleared first, then the toast is shown and the SMS list deleted, and back
        // finishes last.
        userManager.exitUser();
        ToastUtils.showShortByid(this, R.string.exit_user);
        SmsUtils.deleteSmsList(this);
        back(v);
    }

    //绑定银行卡
    public void bindCard(View v){
        if (UserManager.getInstance().checkLoadStatus()){
            Intent intent = new Intent(this,BindBankCardActivity.class);
            startActivity(intent);
        }else{
            ToastUtils.showShortByid(this, R.string.dialog_content_turn_to_login);
            setResult(RESULT_OK);
            finish();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any screen started for a result here closes settings as well.
        if (resultCode == RESULT_OK){
            finish();
        }
    }
}
