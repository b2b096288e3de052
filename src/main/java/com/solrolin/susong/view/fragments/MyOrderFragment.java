/*
 * Lists the orders in one OrderStateEnum state, lazily loaded and cached like the bill page.
 * OrderRequestPresenterCompl receives the recycler view and owns the downloading and the list
 * contents. The fragment reacts to item events. Tapping an order opens a screen chosen by the
 * state. The item button starts a two-step rating: overall stars, then speed and service stars,
 * after which the comment is submitted for the order at currentPosition. A successful comment or a
 * cancellation reported by a child activity reloads the first page.
 */
package com.solrolin.susong.view.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.presenter.IOrderRequestPresenter;
import com.solrolin.susong.presenter.OrderRequestPresenterCompl;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.OrderDetailActivity;
import com.solrolin.susong.view.activities.OrderDetailToRobActivity;
import com.solrolin.susong.view.activities.OrderItemActivity;
import com.solrolin.susong.view.viewdelegate.IOrderCommentDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderListDelegate;
import com.wangjie.androidbucket.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的订单中的每一个Fragment
 * isPrepared:标识fragment是否已经onCreateView;  
 * index 标识Fragment对应的订单状态
 */
public class MyOrderFragment extends LazyFragment implements MyItemClickListener, MyItemLongClickListener, 
	MyDialogListener, IOrderListDelegate, IOrderCommentDelegate {
	
	@ViewInject(id=R.id.recyclerview_my_order)
	private RecyclerView mRecyclerView;
	
	@ViewInject(id=R.id.layout_footer)
	private LinearLayout footer;
	
	@ViewInject(id=R.id.srlayout_recycleview)
	private SwipeRefreshLayout refreshLayout;
	
	private boolean isPrepared;
	
	/**
	 * These scores are kept between the two rating dialogs and sent together with the second one.
	 */
	private int stars;
	private int speedStars;
	private int serviceStars;
	/**
	 * Set on every item click or item-button click, and read later when the rating is submitted.
	 */
	private int currentPosition;
	
	private OrderStateEnum index;
	private View view;
	
	private IOrderRequestPresenter orderRequestPresenter;
	
	public static MyOrderFragment newInstance(OrderStateEnum index) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("index", index);
		MyOrderFragment fragment = new MyOrderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_order,
					container, false);
			Bundle bundle = getArguments();
			if (bundle != null) {
				index = (OrderStateEnum)bundle.getSerializable("index");
			}
			FinalActivity.initInjectedView(this, view);
			// initView runs before the presenter exists, yet its listeners use it. That works
			// because they fire only on later swipes or scrolls, after initData has created it.
			initView();
			initData();
			lazyLoad();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	private void initView(){
		mRecyclerView.setHasFixedSize(true);
		final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(getActivity());
		layoutManager.setOnRecyclerViewScrollLocationListener(mRecyclerView, new OnRecyclerViewScrollLocationListener() {
			@Override
			public void onTopWhenScrollIdle(RecyclerView recyclerView) {
			}
			@Override
			public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
				// Asks for more only once the list holds at least 20 items.
				if(recyclerView.getAdapter().getItemCount()>=20)
					orderRequestPresenter.downloadMoreList();
			}
		});
		layoutManager.setOrientation(ABaseLinearLayoutManager.VERTICAL);
		layoutManager.getRecyclerViewScrollManager().addScrollListener(mRecyclerView, new OnRecyclerViewScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Pull-to-refresh is enabled only while the first item is fully visible. With
				// topPos 3, or -1 when no item is fully visible, a downward swipe scrolls the list
				// instead of refreshing.
				int topPos = layoutManager.findFirstCompletelyVisibleItemPosition();
				refreshLayout.setEnabled(topPos == 0);
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		
		refreshLayout.setColorSchemeColors(Color.rgb(249, 161, 21));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				orderRequestPresenter.downloadFirstList();
			}
		});
	}
	
	private void initData() {
		// The presenter gets the state, the recycler view it fills, and this fragment for three
		// listener or delegate roles. The comment delegate is attached separately on the next
		// line.
		orderRequestPresenter = new OrderRequestPresenterCompl(getActivity(), index, mRecyclerView, this, this, this);
		orderRequestPresenter.setCommentDelegate(this);
		// Set last, so lazyLoad passes its check only once the presenter exists.
		isPrepared = true;
	}

	@Override
	public void onItemClick(View view, int postion) {
		currentPosition = postion;
		intoItemActivity(orderRequestPresenter.getOrderItem(postion));
	}
	
	@Override
	public void onItemButtonClick(View view, int position) {//这里表示的是，对订单的评价功能
		currentPosition = position;
		// Starts the rating flow that continues in finishedComment(int) and then
		// finishedSpeedAndServiceComment.
		showCommentDialog();
	}

	private void showCommentDialog(){
		DialogUtils.showCommentDialog(getActivity(), DialogListenerChoiceEnum.CommentStar, this);
	}
	
	@Override
	public void onItemLongClick(View view, int postion) {
	}

	@Override
	protected void lazyLoad() {
		// The loaded-once state is kept by the presenter, not by this fragment.
		if (!isPrepared || !isVisible || orderRequestPresenter.isHasLoadedOnce()) {
			return;
		}
		orderRequestPresenter.downloadFirstList();
	}
	
	/**
	 * 以下两个方法是处理发送评论的逻辑
	 * @param score
	 */
	@Override
	public void finishedComment(int score) {
		// Stores the overall score before opening the second dialog, because the final request
		// reads stars.
		stars = score;
		DialogUtils.showCommentDialog(getActivity(), DialogListenerChoiceEnum.CommentSpeedAndService, this);
	}
	@Override
	public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {
		speedStars = speedScore;
		serviceStars = serviceScore;
		LogUtils.error("finishedSpeedAndServiceComment","获取完了三个星星数，开始发请求");
		// Sends an empty comment text plus all three scores for the order that was clicked.
		orderRequestPresenter.orderComment(orderRequestPresenter.getOrderItem(currentPosition), "", stars, speedStars, serviceStars);
	}

	/**
	 * These dialog callbacks are empty in this fragment.
	 */
	@Override
	public void openWeichat() {
		
	}
	@Override
	public void callDiliverman(String tele) {
		
	}
	@Override
	public void cancelOrder() {
		
	}
	@Override
	public void identifyRight(String code) {
		
	}
	@Override
	public void turnToLogin() {
		
	}
	@Override
	public void cancelBtnClick() {
		
	}
	
	@Override
	public void hideFooter() {
		footer.setVisibility(View.GONE);
	}
	
	@Override
	public void showFooter() {
		footer.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHeader() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void showHeader() {
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void showProgressDialog(String content) {
		DialogUtils.showProgressDialog(getActivity(), content);
	}

	@Override
	public void hideProgressDialog() {
		DialogUtils.hideProgressDialog();
	}
	
	/**
	 * 根据订单状态调到指定页面
	 * @param order
	 */
	public void intoItemActivity(Order order) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		Intent intent = null;
		// The target screen depends on the tab's state. If no arguments were supplied, index is
		// null and this switch throws a NullPointerException.
		switch (index) {
		case Begining:
			intent = new Intent(getActivity(), OrderItemActivity.class);
			intent.putExtras(bundle);
			break;
		// Returned, finished and awaiting-comment orders share one detail screen. A state not
		// listed leaves intent null, and the check below then opens nothing.
		case Back:
		case Finished:
		case WaitComment:
			intent = new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtras(bundle);
			break;
		case Cancel:
			intent = new Intent(getActivity(), OrderDetailToRobActivity.class);
			intent.putExtras(bundle);
			break;
		}
		if (intent != null) {
			// Request code 0 is ignored on return; only the result code is checked.
			startActivityForResult(intent, 0);
		}
	}
	
	// 返回码为11时刷新列表并切换到取消的订单页
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cast assumes the host is MyOrderActivity. Any other host throws a
		// ClassCastException.
		if (resultCode == OrderItemActivity.OrderCanceled) {
			orderRequestPresenter.downloadFirstList();
			((MyOrderActivity)getActivity()).toCancelFragment();
		}		
	}

	/**
	 * Lets the host re-run lazyLoad, which still returns early if the presenter has already loaded
	 * once.
	 */
	public void loadDataOnNewIntent() {
		lazyLoad();		
	}

	@Override
	public void finishedComment() {
		// This no-argument overload belongs to the comment delegate and is separate from the
		// dialog's finishedComment(int).
		orderRequestPresenter.downloadFirstList();//评价完成后刷新列表
	}

	@Override
	public void failComment() {
	}
}
