/*
 * Backs the order map screen: it shows the given order at once and, on request, fetches the
 * diliverman's user record again so the view can be redrawn with the latest data. The fetch reuses
 * the user-lookup URL and parser, and this object receives the reply as the request callback. A
 * successful reply replaces the order's diliverman and pushes the order to the delegate again;
 * errors are ignored.
 */
package com.solrolin.susong.presenter;

import android.content.Context;

import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.UserModelParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IOrderItemDelegate;

import net.tsz.afinal.http.AjaxParams;

public class OrderMapPresenterCompl implements IOrderMapPresenter,IRequestCallback {
    private Context mContext;
    private Order mOrder;
    GenericDataManager mDataManager = GenericDataManager.getInstance();
    private IOrderItemDelegate mDelegate;
    /**
     * Rebuilt on each location update, so it only ever holds the last request's parameters.
     */
    AjaxParams mParams;
    private final int Get_Expinfo = 1;

    public OrderMapPresenterCompl(Context context, Order order, IOrderItemDelegate delegate) {
        this.mContext = context;
        this.mOrder = order;
        mDelegate = delegate;
        if (mDelegate != null) {
            // The view is drawn from the passed order before any request, so the screen has
            // content even if no update is ever fetched.
            mDelegate.updateView(mOrder);
        }
    }

    @Override
    public void onRequestStart(int requestId) {
        switch (requestId) {
            case Get_Expinfo: {
                break;
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId) {
            case Get_Expinfo: {
                if (result.isOK()) {
                    UserModel userModel = (UserModel) result.getRetmsg();
                    // The new diliverman record replaces the old one on the shared Order object,
                    // and the view is redrawn.
                    mOrder.setDiliverman(userModel);
                    if (mDelegate != null) {
                        mDelegate.updateView(mOrder);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestError(int requestId,int errorNo, String strMsg) {

    }

    @Override
    public void updateDilivermanLocation() {
        // Looks up the diliverman by the uid already on the order, so the order must carry a
        // diliverman before this is called.
        mParams = UserRequestParaFactory.getInstance()
                .getUser(mOrder.getDiliverman().getUid());
        mDataManager.dataRequest(Get_Expinfo, "post", UserRequestURL.URL_Get_User, mParams, new UserModelParser(), this);
    }
}
