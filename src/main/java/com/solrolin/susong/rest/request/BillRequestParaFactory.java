/*
 * Builds the paged bill-list request parameters for the logged-in user, from a lazily created,
 * synchronized singleton.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.model.enums.BillStateEnum;
import com.solrolin.susong.rest.manager.UserManager;

import net.tsz.afinal.http.AjaxParams;

public class BillRequestParaFactory {

	private static BillRequestParaFactory sInstance;
	private AjaxParams mParams = new AjaxParams();

	public synchronized static BillRequestParaFactory getInstance() {
		if (sInstance == null) {
			sInstance = new BillRequestParaFactory();
		}
		return sInstance;
	}
	
	public AjaxParams getBills(BillStateEnum type,int page,int pagesize) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		// The type is sent as the enum's ordinal, so reordering the BillStateEnum constants
		// changes the value the server receives.
		mParams.put("type", ""+type.ordinal());
		mParams.put("page", ""+page);
		mParams.put("pagesize", ""+pagesize);
		return mParams;
	}

}
