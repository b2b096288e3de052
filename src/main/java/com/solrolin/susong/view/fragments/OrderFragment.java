/*
 * Lists orders in the WaitForRob state and loads them lazily. The inflated view is cached in a
 * field, so injection, presenter creation and the first load happen once.
 * OrderRequestPresenterCompl owns the data and the adapter, and it drives this fragment back
 * through the IOrderListDelegate methods for the refresh header, footer and progress dialog.
 * Pull-to-refresh reloads the first page, and reaching the bottom asks for more. An item button
 * opens OrderDetailToRobActivity, and a RESULT_OK return reloads the list.
 */
package com.solrolin.susong.view.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.presenter.IOrderRequestPresenter;
import com.solrolin.susong.presenter.OrderRequestPresenterCompl;
import com.solrolin.susong.view.activities.OrderDetailToRobActivity;
import com.solrolin.susong.view.viewdelegate.IOrderListDelegate;
import com.wangjie.androidbucket.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderFragment extends LazyFragment implements MyItemClickListener,IOrderListDelegate {
    @ViewInject(id = R.id.recyclerview_my_order)
    private RecyclerView mRecyclerView;
    @ViewInject(id = R.id.srlayout_recycleview)
    private SwipeRefreshLayout srlayoutRecyclerView;
    @ViewInject(id = R.id.layout_footer)
    private LinearLayout footer;
    private IOrderRequestPresenter orderRequestPresenter;
    private View view;
    private int currentPosition;
    private boolean isPrepared;
    /**
     * Left empty without calling super, so nothing is written into outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused on later calls, so setup runs only on the first one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order, container, false);
            FinalActivity.initInjectedView(this, view);
            initView();
            initData();

            // Runs after initData has set isPrepared, so the first load can proceed; swapping
            // these two calls would make lazyLoad return early.
            lazyLoad();
        }

        // A cached view may still be attached to the previous container. Adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        final ABaseLinearLayoutManager linearLayoutManager = new ABaseLinearLayoutManager(getActivity());
        linearLayoutManager.setOnRecyclerViewScrollLocationListener(mRecyclerView, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {
            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
                // 适配器中最后一个item的index
                int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                // Loads more only when the adapter holds at least 20 items, i.e. its last index is
                // 19 or higher. With 15 items the last index is 14, so no request is made.
                if (lastPosition >= 20 - 1) {
                    orderRequestPresenter.downloadMoreList();
                }
            }
        });
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.getRecyclerViewScrollManager().addScrollListener(mRecyclerView, new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swipe refresh is enabled only while item 0 is fully visible, so a downward drag
                // in mid-list scrolls instead of refreshing.
                int firstIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                srlayoutRecyclerView.setEnabled(firstIndex == 0);
            }
        });
        mRecyclerView.setLayoutManager(linearLayoutManager);

        srlayoutRecyclerView.setColorSchemeColors(Color.rgb(249, 161, 21));
        srlayoutRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                orderRequestPresenter.downloadFirstList();

            }
        });
    }
    private void initData() {
        // Needs the injected mRecyclerView to be non-null, so it runs after initInjectedView. This
        // fragment is passed both as the item click listener and as the list delegate.
        orderRequestPresenter = new OrderRequestPresenterCompl(getActivity(), OrderStateEnum.WaitForRob, mRecyclerView, this, this,null);
                // Set only once the presenter exists; lazyLoad checks this flag before touching
                // the presenter.
                isPrepared = true;
    }


    @Override
    public void onItemClick(View view, int postion) {


    }

    @Override
    public void onItemButtonClick(View view, int position) {
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderRequestPresenter.getOrderItem(position));
        Intent intent = new Intent(getActivity(), OrderDetailToRobActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is not checked in onActivityResult, so any RESULT_OK result reloads the
        // first page.
        startActivityForResult(intent,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode== Activity.RESULT_OK){
            orderRequestPresenter.downloadFirstList();
        }

    }
    @Override
    protected void lazyLoad() {
        // The short-circuit matters: when isPrepared is false the presenter may still be null, and
        // it is never dereferenced. Once the presenter reports a completed load, further calls do
        // nothing.
        if(!isPrepared || orderRequestPresenter.isHasLoadedOnce()){
            return;
        }
        orderRequestPresenter.downloadFirstList();
    }
    public void refreshList(){
        // May be called before onCreateView has created the presenter, in which case nothing
        // happens.
        if(orderRequestPresenter!=null){
            orderRequestPresenter.downloadFirstList();
        }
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
        srlayoutRecyclerView.setRefreshing(false);
    }

    @Override
    public void showHeader() {
        srlayoutRecyclerView.setRefreshing(true);
    }

    @Override
    public void showProgressDialog(String content) {
        DialogUtils.showProgressDialog(getActivity(),content);
    }

    @Override
    public void hideProgressDialog() {
        DialogUtils.hideProgressDialog();
    }
    @Override
    public void onDestroyView() {
        // When the view is torn down but the activity is not finishing, the fragment removes
        // itself from the activity's fragment manager.
        if (!getActivity().isFinishing()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        super.onDestroyView();
    }
}
