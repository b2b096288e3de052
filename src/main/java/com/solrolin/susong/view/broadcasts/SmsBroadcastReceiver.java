/*
 * Receives the app's own broadcast action and, for each one, vibrates once and asks the delegate
 * to show its red marker. Only the two-argument constructor stores a context and delegate; with
 * the no-argument constructor the delegate stays null, so onReceive does nothing. register must
 * run before unRegister.
 */
package com.solrolin.susong.view.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.view.viewdelegate.IDocDelegate;

public class SmsBroadcastReceiver extends BroadcastReceiver {

	public static final String Sms_Action="com.susong.sms";
	private Context mContext;
	private SmsBroadcastReceiver mSmsBroadcastReceiver;
	
	private IDocDelegate mDocDelegate;
	
	public SmsBroadcastReceiver() {
		
	}
	public SmsBroadcastReceiver(Context context,IDocDelegate docDelegate){
		mContext=context;
		mSmsBroadcastReceiver=this;
		mDocDelegate=docDelegate;
	}
	
	public void register(){
		 IntentFilter intentFilter=new IntentFilter();
		 intentFilter.addAction(Sms_Action);
		 mContext.registerReceiver(mSmsBroadcastReceiver,intentFilter);
	}
	public void unRegister(){
		mContext.unregisterReceiver(mSmsBroadcastReceiver);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(mDocDelegate!=null){
			// Android patterns alternate off and on times in milliseconds, starting with off, so
			// this buzzes once for 300 ms; a repeat index of -1 plays it only once.
			long [] pattern = {0, 300, 0, 0};
			Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, -1);
			mDocDelegate.showRedDoc();
		}
	}

}
