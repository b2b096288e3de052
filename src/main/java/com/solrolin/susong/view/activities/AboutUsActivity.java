/*
 * Shows an About screen with three rows, each wired by FinalActivity's view injection to a click
 * handler. One row opens the user agreement in WebActivity, one opens feedback only for a
 * logged-in user, and one brings the intro back up on the main screen. The title bar is set up in
 * initView, which runs after setContentView so the layout is in place.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.WebTypeEnum;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.viewdelegate.IAboutUsView;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们
 */
public class AboutUsActivity extends FinalActivity implements IAboutUsView {
    private TitleBarManager titleBarManager;
    /**
     * The click value names the method FinalActivity calls on tap, so renaming a handler without
     * changing this string disconnects its row.
     */
    @ViewInject(id = R.id.about_user_agreement, click = "onAboutUser")
    AutoRelativeLayout aboutUserAutoRl;
    @ViewInject(id = R.id.about_feedback, click = "onAboutFeedback")
    AutoRelativeLayout aboutFeedbackAutoRl;
    @ViewInject(id = R.id.about_function_intro, click = "onAboutIntro")
    AutoRelativeLayout aboutIntroAutoRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    @Override
    public void initView() {
        titleBarManager=TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.set_about);
        titleBarManager.showLeftIcon();
    }

    @Override
    public void onAboutUser(View v) {
        Intent intent=new Intent(this, WebActivity.class);
        // The enum value is sent as an extra under WebTypeEnum.Key's name, so the receiving screen
        // must read it with that same key.
        intent.putExtra(WebTypeEnum.Key.getName(), WebTypeEnum.UserAgreement);
        startActivity(intent);
    }

    @Override
    public void onAboutFeedback(View v) {
        if(UserManager.getInstance().checkLoadStatus()){

            Intent intent=new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }else{
            ToastUtils.showShortByid(this, R.string.dialog_content_turn_to_login);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAboutIntro(View v) {
        // The intro flag is stored before MainActivity starts, so it is already saved when the
        // main screen is launched with index 0.
        SharedPreferencesUtils.setIsIntroOpen(this,true);
        Intent intent=new Intent();
        intent.putExtra("index",0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }
}
