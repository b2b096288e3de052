/*
 * Contract implemented by MsgPresenterCompl: load the message list, and tell the view to refresh.
 */
package com.solrolin.susong.presenter;

public interface IMsgPresenter {
	public void downloadMsgList();
	public void tellView();
}
