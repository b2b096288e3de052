/*
 * Shows the user's message list in a RecyclerView, with the loading and clearing delegated to
 * MsgPresenterCompl. onCreate injects the views, sets up the title bar, and then binds the list to
 * the presenter before asking it to download the messages.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.presenter.MsgPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息列表显示活动
 * <p/>
 */
public class MyMsgActivity extends AutoLayoutActivity implements MyTitleBarClickListener {
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.msg_recyclerview)
    private RecyclerView msgListView;

    private MsgPresenterCompl presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        // This activity is not a FinalActivity, so the @ViewInject fields are filled by this
        // explicit call. It must come after setContentView.
        FinalActivity.initInjectedView(this);
        initView();
        initData();
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.title_my_msg);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        titleBarManager.showRightBtn(R.string.my_msg_btn_clear);

    }

    private void initData() {
        presenter = new MsgPresenterCompl(this);
        msgListView.setLayoutManager(new LinearLayoutManager(this));
        // The list needs its layout manager before the presenter binds to it and fills it.
        presenter.bindView(msgListView);
        presenter.downloadMsgList();
    }

    @Override
    public void onLeftIconClick() {
        onBackPressed();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {
        // The right button, labelled for clearing, hands the whole clear operation to the
        // presenter.
        presenter.clearAllMsg();
    }
}
