/*
 * Shows a web page chosen by a WebTypeEnum extra stored under WebTypeEnum.Key's name. For
 * UserAgreement and FunctionIntro the title is set from the enum and the presenter is asked for
 * the page path. The presenter is given this activity as its view, and setWebPath loads that path
 * into the WebView. The progress bar is shown from the start of a page load until the page
 * finishes or fails.
 */
package com.solrolin.susong.view.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.WebTypeEnum;
import com.solrolin.susong.presenter.IWebPresenter;
import com.solrolin.susong.presenter.WebPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IWebView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//加载web页面
public class WebActivity extends FinalActivity implements IWebView {

    @ViewInject(id = R.id.view_content)
    WebView mWebView;

    @ViewInject(id = R.id.view_content_progressbar)
    ProgressBar mProgressBar;

    private TitleBarManager titleBarManager;

    WebTypeEnum mWebTypeEnum;

    IWebPresenter mIWebPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initView runs first because initData uses the title bar manager it creates.
        initView();
        initData();
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            // The bar is hidden on error as well, so a failed load does not leave it showing.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        mIWebPresenter = new WebPresenterCompl(this);
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get(WebTypeEnum.Key.getName()) != null) {
            mWebTypeEnum = (WebTypeEnum) getIntent().getExtras().get(WebTypeEnum.Key.getName());
            // Only these two types set a title and request a path. For any other value, or a
            // missing extra, the page stays blank and untitled.
            switch (mWebTypeEnum) {
                case UserAgreement:
                case FunctionIntro:
                    titleBarManager.showTbTitle(mWebTypeEnum.getName());
                    mIWebPresenter.onPostPath(mWebTypeEnum);
                    break;
            }
        }
    }

    @Override
    public void setWebPath(String path) {
        mWebView.loadUrl(path);
    }

}
