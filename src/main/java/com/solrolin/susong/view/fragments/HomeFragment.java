/*
 * Drives the home screen. It injects the annotated views into the inflated layout and draws four
 * page-indicator dots. It then hands the auto-scrolling banner pager to a banner presenter and
 * asks it to download the banner list; the presenter's finishLoadList callback starts the
 * scrolling. Each page change redraws the dots so the highlighted one is the page position modulo
 * 4. A finished voice recording opens SendOrderActivity with the duration and file path. The
 * keyboard button first checks login state and, if needed, shows a login dialog whose answer comes
 * back through the dialog listener methods.
 */
package com.solrolin.susong.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.presenter.BannerPresenterCompl;
import com.solrolin.susong.presenter.IBannerPresenter;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.LoginActivity;
import com.solrolin.susong.view.activities.SendOrderActivity;
import com.solrolin.susong.view.customviews.AutoScrollViewPager;
import com.solrolin.susong.view.customviews.MyVoiceButton;
import com.solrolin.susong.view.viewdelegate.IBannerDelegate;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页界面类
 */
public class HomeFragment extends Fragment implements MyDialogListener {
	@ViewInject(id = R.id.view_pager)
	private AutoScrollViewPager viewPager;

	@ViewInject(id = R.id.dotsGroup)
	private ViewGroup dotsGroup;

	@ViewInject(id = R.id.btn_use_voice)
	private MyVoiceButton btnVoice;

	@ViewInject(id = R.id.btn_use_keyboard, click = "sendOrderByKeyBoard")
	private ImageButton btnKeyBoard;
		
	View view;
	private IBannerPresenter bannerPresenter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home,
				container, false);
		// Must run before initDots and initData, because both read the injected fields; until this
		// call those fields are still null.
		FinalActivity.initInjectedView(this, view);	

		// Four dots with the first highlighted. The count of 4 must match the modulo and size used
		// in the page listener.
		initDots(0, 4);
		initData();
		
		return view;
	}

	/**
	 * 【储存界面】 不需要储存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots(int index, int size){
		// Clearing first makes each call rebuild exactly size dots instead of appending to the
		// ones already there.
		dotsGroup.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView dot_image = new ImageView(getActivity());
			dot_image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dot_image.setPadding(12, 0, 12, 0);
			// For example, index 2 with size 4 shows the third dot as pressed and the other three
			// as normal.
			if (i == index)
				dot_image.setImageResource(R.drawable.doc_pressed);
			else
				dot_image.setImageResource(R.drawable.doc_normal);
			dotsGroup.addView(dot_image);
		}
	}

	/**
	 * 初始化各个组件的数据，如viewpager的各个界面等
	 */
	private void initData() {		
		// The delegate is the only place outside onResume that starts auto-scroll, and it runs
		// once the presenter reports the list is loaded.
		bannerPresenter = new BannerPresenterCompl(getActivity(), new IBannerDelegate(){
			@Override
			public void finishLoadList() {
				viewPager.startAutoScroll();
			}
		});
		// The pager is configured and stopped before it is bound and the download starts, so
		// scrolling cannot begin before banners exist.
		initAutoViewPager(0);
		bannerPresenter.bindAutoScrollViewPager(viewPager);
		bannerPresenter.downLoadBannerList();
		
		btnVoice.setAudioFinishRecorderListener(new MyVoiceButton.AudioFinishRecorderListener() {
			public void onFinish(float seconds, String filePath) {
				Intent intent = new Intent(getActivity(), SendOrderActivity.class);
				Bundle bundle = new Bundle();
				// The cast truncates the duration, so 3.7 seconds is sent as "3". A null path
				// becomes the text "null" through string concatenation.
				bundle.putString("time", "" + (int)seconds);
				bundle.putString("filePath", "" + filePath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Dialogs raised by the voice button report their choice back here; only turnToLogin does
		// anything in this fragment.
		btnVoice.setMyDialogListener(this);
	}
	
	/**
	 * 初始化自动轮播的viewPager
	 * @param item 当前选中的项
	 */
	private void initAutoViewPager(int item){
		viewPager.setInterval(3000);
		viewPager.setCurrentItem(item);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置监听
		viewPager.stopAutoScroll();
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Maps any pager position onto the four dots, so position 6 highlights dot 2.
			initDots(position%4, 4);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	}
	
	/**
	 * Of the dialog callbacks, only turnToLogin acts in this fragment; the rest are empty.
	 */
	@Override
	public void finishedComment(int score) {}
	@Override
	public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {}
	@Override
	public void openWeichat() {}
	@Override
	public void callDiliverman(String tele) {}
	@Override
	public void cancelOrder() {}
	@Override
	public void identifyRight(String code) {}

	@Override
	public void turnToLogin() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	@Override
	public void cancelBtnClick() {}


	/**
	 * Bound by name through the click attribute of the keyboard button's ViewInject annotation, so
	 * its name, visibility and View parameter must stay as they are.
	 */
	public void sendOrderByKeyBoard(View v){
		if(!UserManager.getInstance().checkLoadStatus()){
			DialogUtils.showSimpleDialog(getActivity(), DialogListenerChoiceEnum.TurnToLogin, null, null, this);
		}else{
			startActivity(new Intent(getActivity(), SendOrderActivity.class));
		}
	}
	
	/**
	 * Only shows the login dialog when the user is not logged in; otherwise it does nothing.
	 */
	public void sendOrderByVoice(View v){
		if(!UserManager.getInstance().checkLoadStatus()){
			DialogUtils.showSimpleDialog(getActivity(), DialogListenerChoiceEnum.TurnToLogin, null, null, this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onStop() {
		super.onStop();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onDestroyView() {
		// When the view is torn down while the activity keeps running, the fragment removes itself
		// with a committed transaction before the super call.
		if (!getActivity().isFinishing()) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
		}
		super.onDestroyView();
	}
}
