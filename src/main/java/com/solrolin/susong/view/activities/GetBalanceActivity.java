/*
 * Withdrawal screen that shows the user's balance and a bank card, takes an amount and submits it
 * through the presenter. The card comes from shared preferences, or else from the first entry of a
 * card-list request, or else from the one picked in BankCardActivity. The presenter reports the
 * balance through getMyMoney and completion through finishedGetBalance, which returns RESULT_OK to
 * the caller. submit lets a withdrawal through only when a card is set and the amount does not
 * exceed mMoney.
 */
package com.solrolin.susong.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.GetBalancePresenterCompl;
import com.solrolin.susong.presenter.IGetBalancePresenter;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.parser.impl.BankCardListParser;
import com.solrolin.susong.rest.request.BankCardParaFactory;
import com.solrolin.susong.rest.request.BankCardRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.viewdelegate.IGetBalanceDelegate;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 提现界面
 * 
 */
public class GetBalanceActivity extends Activity implements
		IGetBalanceDelegate,IRequestCallback{

	@ViewInject(id = R.id.tv_user_balance)
	private TextView tvUserBalance;
	@ViewInject(id = R.id.tv_bank)
	private TextView tvBank;
	@ViewInject(id = R.id.tv_card_number)
	private TextView tvCardNumber;
	@ViewInject(id = R.id.tv_card_user)
	private TextView tvCardUser;
	/**
	 * submit and choiceBankCard are named by string in these annotations, so renaming either
	 * method means changing its click value as well.
	 */
	@ViewInject(click = "submit",id = R.id.btn_submit)
	private Button btnSubmit;

	@ViewInject(id = R.id.et_input_money)
	private ClearEditText etInputMoney;

	@ViewInject(click = "choiceBankCard", id = R.id.layout_bankcard_msg)
	private AutoLinearLayout layoutChoiceBankCard;

	private TitleBarManager titleBarManager;

	private IGetBalancePresenter presenter;
	private BankCard bankCard;
	/**
	 * Balance passed in by the caller as the "money" extra, then the one this screen fetches
	 * itself. submit parses it with Double.valueOf, so it must hold a number.
	 */
	private String mMoney;
	GenericDataManager mDataManager = GenericDataManager.getInstance();
	private AjaxParams mParams = null;
	/**
	 * This is the request id for the card-list download and is matched in onRequestSuccess; any
	 * other id is ignored there.
	 */
	private final int Download_list = 1;
	private List<BankCard> datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_balance);
		// The explicit injection is needed because this class extends plain Activity; every
		// @ViewInject field is null before this call.
		FinalActivity.initInjectedView(this);
		mMoney = getIntent().getStringExtra("money");
		titleBarManager = TitleBarManager.newInstance(this, null);
		titleBarManager.showLeftIcon();
		titleBarManager.showTbTitle(R.string.title_get_balance);
		presenter = new GetBalancePresenterCompl(this, this);
		// When getMyMoney is called, the fetched balance replaces the value taken from the intent
		// extra.
		presenter.getUserBalance();
		bankCard = SharedPreferencesUtils.getBankCard(this);
		if(bankCard != null){
			tvBank.setText(bankCard.getBank());
			// The number is masked to its first and last four characters, e.g. 6222021234567890
			// shows as 6222****7890. Both substrings need at least four characters.
			tvCardNumber.setText(bankCard.getCardNumber().substring(0,4)+ "****"+
					bankCard.getCardNumber().substring(bankCard.getCardNumber().length()-4, bankCard.getCardNumber().length()));
			tvCardUser.setText(bankCard.getCardUser());
		}else{
			// With no stored card the list is fetched, and the first card returned becomes the
			// selection. Unlike a picked card, that one is not saved to preferences.
			datas = new ArrayList<BankCard>();
			mParams = BankCardParaFactory.getInstance().getParamsCardList();
			mDataManager.dataRequest(Download_list,"post",BankCardRequestURL.URL_get_cardlist,mParams,
					new BankCardListParser(), GetBalanceActivity.this);
		}
	}

	/**
	 * 选择银行卡，或者绑定银行卡
	 * 
	 * @param v
	 */
	public void choiceBankCard(View v) {
		Intent intent = new Intent(this, BankCardActivity.class);
		// onActivityResult does not check request code 0; it branches on the result code alone.
		startActivityForResult(intent, 0);
	}

	/**
	 * 确认提交提现申请
	 * 
	 * @param v
	 */
	public void submit(View v) {
		// 判断银行卡信息跟输入金额的合法性
		double money = 0;
		if (bankCard != null
				&& !TextUtils.isEmpty(etInputMoney.getText().toString())) {
			money = Double.valueOf(etInputMoney.getText().toString());
			double hasMoney = Double.valueOf(mMoney);
			// An equal amount passes: with mMoney at 100, an input of 100 is committed, while
			// 100.5 shows the shortage toast.
			if (hasMoney < money) {
				ToastUtils.showShort(this, "余额不足");
			} else {
				// The presenter receives the amount as trimmed text, not as the parsed double.
				presenter
						.commit(bankCard, etInputMoney.getText().toString().trim());
			}
		} else {
			ToastUtils.showShort(this, "未填写完整信息");
		}
	}

	@Override
	public void getMyMoney(String money) {
		mMoney = money;
		tvUserBalance.setText(money);
	}

	@Override
	public void finishedGetBalance() {
		ToastUtils.showShort(this, "已提现，平台将在一个工作日内为您审核");
		// RESULT_OK tells the caller the withdrawal was submitted, before this screen closes.
		setResult(RESULT_OK);
		KeyBoardUtils.hideKeyboard(this);
		onBackPressed();
	}

	/**
	 * 处理选择银行卡的回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// The chosen card arrives in the choiceCard extra. A null card resets the labels to
			// the bind-card prompt and leaves bankCard null, so submit refuses.
			bankCard = (BankCard) data.getExtras().getSerializable("choiceCard");
			if (bankCard != null) {
				tvBank.setText(bankCard.getBank());
				tvCardNumber.setText(bankCard.getCardNumber().substring(0,4)+ "****"+
						bankCard.getCardNumber().substring(bankCard.getCardNumber().length()-4, bankCard.getCardNumber().length()));
				tvCardUser.setText(bankCard.getCardUser());
				// Storing the card makes it the default the next time onCreate runs.
				SharedPreferencesUtils.setBankCard(this, bankCard);
			} else {
				tvBank.setText(SystemUtils.toStr(R.string.title_bind_bankcard));
				tvCardNumber.setText("");
				tvCardUser.setText("");
			}
			break;
		case RESULT_FIRST_USER:
			// For this result code no extra is read, and the card is read back from preferences
			// instead.
			bankCard = SharedPreferencesUtils.getBankCard(this);
			if (bankCard != null) {
				tvBank.setText(bankCard.getBank());
				tvCardNumber.setText(bankCard.getCardNumber().substring(0,4)+ "****"+
						bankCard.getCardNumber().substring(bankCard.getCardNumber().length()-4, bankCard.getCardNumber().length()));
				tvCardUser.setText(bankCard.getCardUser());
			} else {
				bankCard = null;
				tvBank.setText(SystemUtils.toStr(R.string.title_bind_bankcard));
				tvCardNumber.setText("");
				tvCardUser.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestStart(int requestId) {
		
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		switch(requestId){
		case Download_list:
			if(result.isOK()){
				datas.addAll((List<BankCard>) result.getRetmsg());
				if(datas!=null && datas.size()>0){
					// Only the first card of the returned list is used.
					bankCard = datas.get(0);
					tvBank.setText(bankCard.getBank());
					tvCardNumber.setText(bankCard.getCardNumber().substring(0,4)+ "****"+
							bankCard.getCardNumber().substring(bankCard.getCardNumber().length()-4, bankCard.getCardNumber().length()));
					tvCardUser.setText(bankCard.getCardUser());
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		
		
	}

}
