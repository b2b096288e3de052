/*
 * Saves a bank card to the server, either a new one or an edit of an existing one. Both paths post
 * to the same add-card URL under the same request id, so their replies are handled alike. An OK
 * reply tells the delegate the save finished, and an error shows the server's message as a toast.
 */
package com.solrolin.susong.presenter;

import android.content.Context;

import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.BankCardParaFactory;
import com.solrolin.susong.rest.request.BankCardRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.viewdelegate.IBindCardDelegate;

import net.tsz.afinal.http.AjaxParams;

public class BindCardPresenterCompl implements IBindCardPresenter,
        IRequestCallback {

    private Context mContext;
    private IBindCardDelegate mDelegate;
    private AjaxParams mParams = null;
    public final int Save_Card = 1;

    GenericDataManager mDataManager = GenericDataManager.getInstance();


    public BindCardPresenterCompl(Context context, IBindCardDelegate delegate){
        this.mContext	=	context;
        mDelegate = delegate;
    }


    @Override//保存新增银行卡
    public void saveNewCard(String bank,String cardNumber,String cardUser) {
        // Passes "0" in the id slot, where modifyCard passes the existing card's id.
        mParams = BankCardParaFactory.getInstance().getParamsSaveCard("0",bank,cardNumber,cardUser);
        mDataManager.dataRequest(Save_Card, "post", BankCardRequestURL.URL_add_card, mParams, new ResultParser(), this);
    }

    @Override//修改银行卡
    public void modifyCard(String id, String bank, String bankCard, String cardUser) {
        mParams = BankCardParaFactory.getInstance().getParamsSaveCard(id,bank,bankCard,cardUser);
        mDataManager.dataRequest(Save_Card, "post", BankCardRequestURL.URL_add_card, mParams, new ResultParser(), this);
    }

    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId){
            case Save_Card:
               // A non-OK reply gives no feedback, and a null delegate is skipped.
               if (result.isOK() && mDelegate !=null){
                   mDelegate.finishedSaveCard();
               }
              break;
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        // strMsg is shown as it comes; the request id needs no check, since only one kind of
        // request is sent.
        ToastUtils.showShort(mContext, strMsg);
    }


}
