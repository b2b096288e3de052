/*
 * Presenter for a message list. A background thread reads SMS from the phone into a
 * CopyOnWriteArrayList that it shares with a MyMsgAdapter. It then sends a message to the main
 * looper, so the adapter refreshes on the UI thread. The adapter is built in the constructor
 * around that same list, and bindView attaches it to a RecyclerView. clearAllMsg empties the
 * stored list in SharedPreferences and, only when SmsUtils reports the deletion done, also empties
 * the shared list and refreshes.
 */
package com.solrolin.susong.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrolin.susong.bean.Sms;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.SmsUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.view.adapters.MyMsgAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/****
 * 该类非常简单，将手机中的短信取出来，并放到Adapter中；
 */
public class MsgPresenterCompl implements IMsgPresenter, MyItemClickListener {
	
	private Context context;
	private MyMsgAdapter mAdapter;
	private List<Sms> datas;
	private Handler mHandler;
	
	public MsgPresenterCompl(Context context){
		this.context=context;
		// CopyOnWriteArrayList lets the UI thread iterate the list while the loading thread
		// replaces its contents, with no ConcurrentModificationException.
		datas= new CopyOnWriteArrayList<Sms>();
		mAdapter = new MyMsgAdapter(datas);
		mAdapter.setMyItemClickListener(this);
	}

	/*** 
	 * 在后台线程中从手机读取短信列表;
	 ****/

	@Override
	public void downloadMsgList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is briefly empty between clear and addAll; a refresh in that gap shows
				// no messages. One thread at a time refills it.
				synchronized (datas) {
					datas.clear();
					datas.addAll(SmsUtils.getSmsFromPhone(context));
				}
				// Called on the worker thread. tellView passes the refresh on to the main looper.
				tellView();
			}
		}).start();
		
	}
	/**通知view刷新数据***/
	@Override
	public void tellView() {
		// Each call builds a new Handler on the main looper, so handleMessage runs on the UI
		// thread whichever thread calls. Message 0 is the only one acted on.
		mHandler=new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The adapter receives the same list object it was built with.
					mAdapter.updateView(datas);
					break;

				default:
					break;
				}
			};
		};
		mHandler.sendEmptyMessage(0);
	}
	/***清空短信同时---清空缓存中的所有短信***/
	public void clearAllMsg(){
		// The stored list is cleared before the deletion is tried, so it stays cleared even when
		// deleteSmsList returns false.
		SharedPreferencesUtils.setMsgList(null);
		if(SmsUtils.deleteSmsList(context)){
				datas.clear();
				tellView();//调用通知刷新
		}
	}

	
	/**加载adapter视图***/
	public void bindView(RecyclerView listView) {
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * Exposes the shared adapter, which wraps the same list the loader fills.
	 */
	public MyMsgAdapter getAdapter(){
		return mAdapter;
	}

	@Override
	public void onItemClick(View view, int postion) {
		
	}
	/***取消短信***/
	@Override
	public void onItemButtonClick(View view, int position) {
		ToastUtils.showShort(context, "取消中……");
		
	}
}
