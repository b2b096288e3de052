/*
 * Looks up a message row's time block, time text, content text and cancel button by id, and sends
 * both row taps and cancel-button taps to one listener together with the row's layout position.
 */
package com.solrolin.susong.view.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyItemClickListener;

public class MyMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RelativeLayout layoutTime;
    public TextView tvTime;
    public TextView tvContent;
    public Button btnCancel;
    private MyItemClickListener myItemClickListener;

    public MyMsgViewHolder(View itemView, MyItemClickListener myItemClickListener) {
        super(itemView);
        this.myItemClickListener = myItemClickListener;
        itemView.setOnClickListener(this);
        // Runs after super(itemView), which sets the itemView field that initView reads.
        initView();
    }

    private void initView() {
        layoutTime = (RelativeLayout) itemView.findViewById(R.id.layout_msg_time);
        tvTime = (TextView) itemView.findViewById(R.id.tv_get_msg_time);
        tvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        btnCancel = (Button) itemView.findViewById(R.id.btn_msg_cancel_order);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap, this calls the listener without a null check, so the
                // listener must be non-null whenever the cancel button can be tapped.
                myItemClickListener.onItemButtonClick(v, getLayoutPosition());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener, row taps are ignored.
        if (myItemClickListener != null) {
            myItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

}
