/*
 * Press-and-hold recording button. A long press is accepted only if the login check passes; it
 * marks the button ready and asks the audio manager to prepare. The manager's prepared callback
 * goes through the handler, which sets isRecording and starts a background timer. The timer adds
 * 0.1 s every 100 ms and ends the clip at 60 s; otherwise lifting the finger ends it. A finished
 * clip is released and reported to the listener with its length and file path, and reset returns
 * the flags, time and state to idle.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.AudioStateEnum;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.utils.data.StorageUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.AudioManager;
import com.solrolin.susong.rest.manager.UserManager;

public class MyVoiceButton extends ImageButton implements AudioManager.AudioStateListener {

	private static final int DISTANCE_Y_CANCEL = 50;
	
	private AudioStateEnum mCurState = AudioStateEnum.NORMAL;
	
	/**
	 * isRecording and mTime are read and written by both the timer thread and the handler, hence
	 * volatile.
	 */
	private volatile boolean isRecording = false;
	private boolean mReady=false;
	
	private MyDialogListener mDialogListener;
	private AudioFinishRecorderListener mListener;
	private volatile float mTime;
	
	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGED = 0x111;
	private static final int MSG_DIALOG_DISMISS = 0x112;
	private static final int MSG_ONE_MINUTE = 0x113;
	
	private AudioManager mAudioManager;
	
	public MyVoiceButton(Context context){
		this(context,null);
	}
	
	public MyVoiceButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyVoiceButton(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String dir=StorageUtils.getRightFilePath(context, R.string.audio_storage_file_name);
		// The view registers itself as the manager's state listener so that wellPrepared reaches
		// this button.
		mAudioManager = AudioManager.getInstance(dir);
		mAudioManager.setOnAudioStateListener(this);
		
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(!UserManager.getInstance().checkLoadStatus()){
					DialogUtils.showSimpleDialog(context, DialogListenerChoiceEnum.TurnToLogin, null, null, mDialogListener);
				}else{
					ToastUtils.showShort(context, "开始录音。。");
					mReady=true;
					mAudioManager.prepareAudio();
					Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);	
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
	}

	public void setMyDialogListener(MyDialogListener dialogListener){
		mDialogListener=dialogListener;
	}
	
	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	private Runnable mGetVoiceLevelRunnable = new Runnable() {

		@Override
		public void run() {
			// Clearing isRecording in reset makes this loop stop at its next check.
			while (isRecording) {
				try {
					Thread.sleep(100);
					mTime += 0.1f;
					handler.sendEmptyMessage(MSG_VOICE_CHANGED);
					// After about 600 ticks the total reaches 60, and the loop breaks so only one
					// limit message is sent.
					if(mTime>=60){
						handler.sendEmptyMessage(MSG_ONE_MINUTE);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * The no-argument Handler uses the looper of the thread that builds the view, so messages run
	 * there rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				isRecording = true;
				// The timer only starts once preparation is confirmed, so mTime counts from the
				// actual start of recording.
				new Thread(mGetVoiceLevelRunnable).start();
				break;
			case MSG_VOICE_CHANGED:
				
				break;
			case MSG_ONE_MINUTE:
				// Hitting the limit finishes the clip just as a normal release would, and reset
				// then clears mReady, so the later finger lift only resets.
				mAudioManager.release();

				if (mListener != null) {
					mListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
				}
				reset();
				break;
			case MSG_DIALOG_DISMISS:

				break;
			}
		};
	};
	
	
	@Override
	public void wellPrepared() {
		// Posting to the handler moves the flag change and the thread start into handleMessage.
		handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			changeState(AudioStateEnum.RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:

			if (isRecording) {
				if (wantToCancel(x, y)) {
					changeState(AudioStateEnum.WANT_TO_CANCEL);
				} else {
					changeState(AudioStateEnum.RECORDING);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// If no long press was accepted, for example when not logged in, there is nothing to
			// finish.
			if(!mReady){
				reset();
				return super.onTouchEvent(event);
			}
			
			// Clips never prepared or shorter than 0.6 s are discarded; five ticks give 0.5 s,
			// which is cancelled.
			if (!isRecording || mTime < 0.6f) {
				mAudioManager.cancel();
				handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
			} else if (mCurState == AudioStateEnum.RECORDING) {
				mAudioManager.release();

				if (mListener != null) {
					mListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
				}

			} else if (mCurState == AudioStateEnum.WANT_TO_CANCEL) {
				mAudioManager.cancel();
			}
			// Every finger lift ends in reset, so the next press starts from zero.
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken over by a parent discards the clip.
			if (mReady) {
				mAudioManager.cancel();
			}
			reset();
			break;
		}

		return super.onTouchEvent(event);
	}
	
	private void reset() {
		isRecording = false;
		mReady=false;
		
		mTime = 0;
		changeState(AudioStateEnum.NORMAL);

	}
	
	private boolean wantToCancel(int x, int y) {
		return false;
	}
	
	/**
	 * The state is only recorded here; on release it selects between finishing and cancelling.
	 */
	private void changeState(AudioStateEnum state) {
		if (mCurState != state) {
			mCurState = state;

		}
	}
	
	/**
	 * The listener gets the clip length in seconds, as counted by the timer, and the path of the
	 * saved file.
	 */
	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}
}
