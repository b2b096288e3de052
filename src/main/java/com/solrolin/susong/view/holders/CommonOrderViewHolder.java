/*
 * Caches the views of one compact order row and sends three kinds of input to listeners with the
 * row's layout position: a tap on the row, a long press on the row, and a tap on the order button.
 * The constructor stores both listeners, attaches itself to the row, and then calls initView,
 * which looks up every view by id. On creation the distance text is hidden and the state text is
 * shown, so a binder that wants the distance must make it visible again.
 */
package com.solrolin.susong.view.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;

/**
 * <p>普通订单的ViewHolder
 * <p>适合订单的小条目 eg：我的速订  我的任务  我的订单
 */
public class CommonOrderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * <p>订单的状态
     */
    public ImageView ivOrderState;
    /**
     * <p>订单的状态
     */
    public TextView tvOrderState;
    /**
     * <p>订单的总价格
     */
    public TextView tvOrderPrice;
    /**
     * <p>订单的默认提示语
     */
    public TextView tvTip;
    /**
     * <p>订单的起点
     */
    public TextView tvOrderOriginValue;
    /**
     * <p>订单的终点
     */
    public TextView tvOrderDestinationValue;
    /**
     * <p>订单的再发单
     */
    public Button btnOrderComment;

    /**
     * Distance label, set to GONE in initView so it takes no space unless a binder shows it.
     */
    public TextView tvDiliverDistance;

    private MyItemClickListener myItemClickListener;

    private MyItemLongClickListener myItemLongClickListener;

    public CommonOrderViewHolder(View itemView, MyItemClickListener myItemClickListener, MyItemLongClickListener onLongclickListener) {
        super(itemView);
        this.myItemClickListener = myItemClickListener;
        this.myItemLongClickListener = onLongclickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Runs after super(itemView) because it reads the itemView field that the superclass
        // constructor sets.
        initView();
    }

    private void initView() {
        ivOrderState = (ImageView) itemView.findViewById(R.id.iv_order_state);
        tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
        tvOrderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
        tvOrderOriginValue = (TextView) itemView.findViewById(R.id.tv_order_origin_value);
        tvOrderDestinationValue = (TextView) itemView.findViewById(R.id.tv_order_destination_value);
        btnOrderComment = (Button) itemView.findViewById(R.id.btn_order_comment);
        tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
        tvDiliverDistance = (TextView) itemView.findViewById(R.id.tv_diliver_distance);
        tvDiliverDistance.setVisibility(View.GONE);
        tvOrderState.setVisibility(View.VISIBLE);
        btnOrderComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path calls the click listener without a null check, so a holder whose
                // button can be tapped needs a non-null click listener.
                myItemClickListener.onItemButtonClick(v, getLayoutPosition());
            }
        });
    }

    /**
     * getLayoutPosition is the row's position in the current layout, which is the index the
     * listener receives; with no listener, taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if (myItemClickListener != null) {
            myItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (myItemLongClickListener != null) {
            myItemLongClickListener.onItemLongClick(v, getLayoutPosition());

        }
        // Returning true consumes the long press even when no listener is set, so a normal click
        // does not also fire after it.
        return true;
    }
}
