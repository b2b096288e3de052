/*
 * One setter that passes the view the pathUrl of the page to show.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>按约定跳转，WebView显示页面
 */
public interface IWebView {
    void setWebPath(String pathUrl);
}
