/*
 * Builds the form parameters for bank card requests: listing, deleting and saving cards, and
 * withdrawing a balance. The class is a synchronized, lazily created singleton. Each method
 * replaces the shared mParams with a new AjaxParams, so a set returned earlier is not changed by
 * later calls. Every method adds the logged-in user's uid.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.rest.manager.UserManager;

import net.tsz.afinal.http.AjaxParams;

public class BankCardParaFactory {

	private static BankCardParaFactory sInstance;
	private AjaxParams mParams = new AjaxParams();

	public synchronized static BankCardParaFactory getInstance() {
		if (sInstance == null) {
			sInstance = new BankCardParaFactory();
		}
		return sInstance;
	}

	public AjaxParams getParamsCardList() {
		mParams = new AjaxParams();
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		return mParams;
	}

	public AjaxParams getParamsDeleteCard(String bankcard_id) {
		mParams = new AjaxParams();
		mParams.put("id", bankcard_id);
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		return mParams;
	}

	public AjaxParams getParamsSaveCard(String id, String bank_name, String bank_no, String username) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		// Prepending "" turns a null argument into the text "null". For example, a null id is sent
		// as "null" instead of being omitted.
		mParams.put("id", ""+id);
		mParams.put("bank_name", ""+bank_name);
		mParams.put("bank_no", ""+bank_no);
		mParams.put("username", ""+username);
		return mParams;
	}

	public AjaxParams getParamsGetBalance(String amount, String bank_name, String bank_no, String username) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		mParams.put("amount", ""+amount);
		mParams.put("bank_name", ""+bank_name);
		mParams.put("bank_no", ""+bank_no);
		mParams.put("username", ""+username);
		return mParams;
	}

}
