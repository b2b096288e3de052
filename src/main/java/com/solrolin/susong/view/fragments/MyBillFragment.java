/*
 * Shows a lazily loaded, pull-to-refresh list of bills for one BillStateEnum value, passed in
 * under the argument key "index". The root view is built once and cached. On that first pass the
 * fragment injects views, creates the presenter, wires the recycler view and refresh layout in
 * initView, and creates the list and adapter in initData. Later calls only detach the cached view
 * from its old parent. The presenter drives the display back through updateData and the footer and
 * header show/hide methods. The isVisible flag that lazyLoad reads comes from LazyFragment.
 */
package com.solrolin.susong.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.BillStateEnum;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.presenter.IMyBillPresenter;
import com.solrolin.susong.presenter.MyBillPresenterCompl;
import com.solrolin.susong.view.adapters.CommonBillListAdapter;
import com.solrolin.susong.view.viewdelegate.IMyBillView;
import com.solrolin.susong.view.viewdelegate.IOrderListDelegate;
import com.wangjie.androidbucket.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的收支页面中的
 */
public class MyBillFragment extends LazyFragment implements IMyBillView, MyItemClickListener, IOrderListDelegate {
	@ViewInject(id=R.id.recyclerview_my_order)
	private RecyclerView mRecyclerView;
	private CommonBillListAdapter mAdapter;
	
	@ViewInject(id=R.id.layout_footer)
	private LinearLayout footer;
	
	@ViewInject(id=R.id.srlayout_recycleview)
	private SwipeRefreshLayout refreshLayout;
	
	List<Bill> mBills;
	
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	
	private BillStateEnum index;
	private View view;
	
	IMyBillPresenter mMyBillPresenter;
	
	/**
	 * The state goes into the arguments Bundle rather than a field and is read back in
	 * onCreateView; the key "index" must match in both places.
	 */
	public static MyBillFragment newInstance(BillStateEnum index) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("index", index);
		MyBillFragment fragment = new MyBillFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and initialises. Later calls reuse the cached view, so the
		// presenter and adapter are created once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_order,
					container, false);
			Bundle bundle = getArguments();
			if (bundle != null) {
				index = (BillStateEnum)bundle.getSerializable("index");
			}
			FinalActivity.initInjectedView(this, view);
			
			// The same fragment is passed for both constructor parameters.
			mMyBillPresenter = new MyBillPresenterCompl(this, this);
			initView();
			initData();
			// Runs after initData, so isPrepared is already true here.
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
				// Loads more only once at least 20 items are listed. With 12 items, reaching the
				// bottom requests nothing.
				if(recyclerView.getAdapter().getItemCount()>=20)
					mMyBillPresenter.downloadMoreList(index);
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
				// Any scroll re-enables pull-to-refresh, whatever position the list is at.
				refreshLayout.setEnabled(true);
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		
		refreshLayout.setColorSchemeColors(Color.rgb(249, 161, 21));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reloads the first page for the same bill state.
				mMyBillPresenter.downloadFirstList(index);
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}
	
	@Override
	protected void lazyLoad() {
		// Proceeds only when the view is prepared, the fragment is visible, and nothing has loaded
		// yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		mMyBillPresenter.downloadFirstList(index);
	}
	
	@Override
	public void initData() {
		// The adapter keeps this same list instance. updateData therefore refills it in place
		// instead of replacing it.
		mBills = new ArrayList<Bill>();
		mAdapter = new CommonBillListAdapter(mBills);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setMyItemClickListener(this);
		// Set after the adapter is attached, so lazyLoad can never request data before there is a
		// list to show it in.
		isPrepared = true;
		mMyBillPresenter.downloadFirstList(index);
	}

	@Override
	public void onItemClick(View view, int postion) {
		
	}
	
	@Override
	public void onItemButtonClick(View view, int position) {
		
	}

	@Override
	public void updateData(ArrayList<Bill> bills) {
		// Replaces the whole contents rather than appending. A null argument makes
		// ArrayList.addAll throw a NullPointerException.
		mBills.clear();
		mBills.addAll(bills);
		mAdapter.notifyDataSetChanged();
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
		
	}

	@Override
	public void hideProgressDialog() {
		
	}

	@Override
	public void onBillItem(Order order) {
		
	}
}
