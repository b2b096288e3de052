/*
 * Holds one bill row's order-id text, money text and state image, which afinal fills in by
 * annotation injection, and passes a tap anywhere on the row to the item-click listener along with
 * the row's layout position.
 */
package com.solrolin.susong.view.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyItemClickListener;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CommonBillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewInject(id = R.id.bill_item_orderid)
    public TextView tvOrderId;
    @ViewInject(id = R.id.bill_item_money)
    public TextView tvBillMoney;
    @ViewInject(id = R.id.bill_item_img)
    public ImageView ivBillState;
    private MyItemClickListener myItemClickListener;

    public CommonBillViewHolder(View itemView, MyItemClickListener myItemClickListener) {
        super(itemView);
        this.myItemClickListener = myItemClickListener;
        itemView.setOnClickListener(this);
        // Binds each @ViewInject field by looking up its id inside itemView; until this runs, the
        // three view fields are null.
        FinalActivity.initInjectedView(this, itemView);
    }


    @Override
    public void onClick(View v) {
        if (myItemClickListener != null) {
            // When no listener was given, row taps are ignored.
            myItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
