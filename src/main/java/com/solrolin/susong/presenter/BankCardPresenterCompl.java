/*
 * Drives a bank-card list. It owns the list and its adapter, registers itself as the adapter's
 * click and long-click listener, and reacts to the server replies for list download and card
 * removal. A successful download refills the shared list in place, and a successful delete starts
 * a new download. A tap returns the chosen card to the calling activity as its result, the item
 * button opens the card editor, and a long press asks for confirmation before deleting. The
 * context must be an Activity, because the click handlers cast it.
 */
package com.solrolin.susong.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.BankCardListParser;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.BankCardParaFactory;
import com.solrolin.susong.rest.request.BankCardRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.activities.BankCardActivity;
import com.solrolin.susong.view.activities.BindBankCardActivity;
import com.solrolin.susong.view.adapters.BankCardAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BankCardPresenterCompl implements IBankCardPresenter,
        IRequestCallback, MyItemClickListener,MyItemLongClickListener {

    private AlertDialog.Builder mBuilder;
    /**
     * Rebuilt by each request method, so it holds only the parameters of the most recent request.
     */
    private AjaxParams mParams = null;

    GenericDataManager mDataManager = GenericDataManager.getInstance();

    private Context mContext;
    /**
     * The same list object the adapter was built with, so it is only cleared and refilled and
     * never replaced.
     */
    private List<BankCard> datas;
    private BankCardAdapter mAdapter;
    /**
     * Request ids returned to onRequestSuccess to tell a list download apart from a delete.
     */
    private final int Download_list = 1;
    private final int Delete_item = 2;

    public BankCardPresenterCompl(Context context){
        this.mContext	=	context;
        datas	= new ArrayList<BankCard>();
        mAdapter = new BankCardAdapter(context,datas);
        mAdapter.setMyItemLongClickListener(this);
        mAdapter.setMyItemClickListener(this);
    }

    @Override//获取银行卡列表
    public void downloadBankCardList() {
        mParams = BankCardParaFactory.getInstance().getParamsCardList();
        mDataManager.dataRequest(Download_list, "post", BankCardRequestURL.URL_get_cardlist, mParams, new BankCardListParser(), this);
    }

    @Override//删除银行卡
    public void deleteItem(BankCard item) {
        mParams = BankCardParaFactory.getInstance().getParamsDeleteCard(item.getId());
        mDataManager.dataRequest(Delete_item, "post", BankCardRequestURL.URL_remove_card, mParams, new ResultParser(), this);
    }

    @Override
    public void bindView(ListView listView ) {
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onRequestStart(int requestId) {

    }

    @Override//请求回调
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId){
            case Download_list:
                if(result.isOK()){
                    datas.clear();
                    // Unchecked cast that relies on BankCardListParser placing a List of BankCard
                    // in retmsg.
                    datas.addAll((List<BankCard>)result.getRetmsg());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case Delete_item:
                if (result.isOK()){
                    // The list is not edited locally; the removed card disappears when the
                    // downloaded list arrives.
                    downloadBankCardList();
                }
                break;
        }
    }

    /**
     * Errors from either request are ignored, so a failed download or delete leaves the list as it
     * was.
     */
    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {

    }

    @Override//选中银行卡
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the card from the result intent under the key "choiceCard" after this
        // activity finishes.
        bundle.putSerializable("choiceCard", datas.get(postion));
        intent.putExtras(bundle);
        ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity)mContext).finish();
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        Intent intent = new Intent(mContext,BindBankCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bankCard",datas.get(position));
        intent.putExtras(bundle);
        ((Activity)mContext).startActivityForResult(intent, 0);
    }


    @Override//删除银行卡
    public void onItemLongClick(View view, final int postion) {
       mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(mContext.getString(R.string.tip_delete_card))
                .setMessage(mContext.getString(R.string.tip_delete_card_confrim))
                    .setPositiveButton(mContext.getString(R.string.dialog_btn_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        // This only starts the delete request, and isModify is set right away,
                        // before the server has answered.
                        deleteItem(datas.get(postion));
                        BankCardActivity.isModify = true;
						dialog.dismiss();
                        }
            })
            .setNegativeButton(mContext.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
         .show();
    }
}
