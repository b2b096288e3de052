/*
 * Adds or edits one bank card. The bank is chosen from a one-level picker filled from the
 * my_bank_list array, while the card number and holder are typed into small dialogs. Each pick or
 * confirmed entry is written to the screen and, when editing, into the BankCard passed in. Saving
 * needs all three fields and goes through a BindCardPresenterCompl. Its finishedSaveCard callback
 * sets RESULT_FIRST_USER for an edit or RESULT_OK for a new card and closes the page, while the
 * title-bar back icon and the back key set RESULT_CANCELED.
 */
package com.solrolin.susong.view.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.MyTimeData;
import com.bigkoo.pickerview.OptionsPickerView;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.BindCardPresenterCompl;
import com.solrolin.susong.presenter.IBindCardPresenter;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IBindCardDelegate;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 绑定银行卡页面
 */
public class BindBankCardActivity extends Activity implements MyTitleBarClickListener, IBindCardDelegate {

    /**
     * 绑定 Presenter
     */
    private IBindCardPresenter mBindCardPresenter;

    /**
     * 点击事件 选择开户行、输入银行卡卡号和持卡人
     */
    @ViewInject(id = R.id.layout_parent_bank, click = "selectBank")
    private AutoLinearLayout layoutParentBank;
    @ViewInject(id = R.id.layout_bankcard_number, click = "inputBankCardNumber")
    private AutoLinearLayout layoutBankCardNumber;
    @ViewInject(id = R.id.layout_card_belongs, click = "inputCardUser")
    private AutoLinearLayout layoutCardBelongs;

    /**
     * 开户行的显示
     */
    @ViewInject(id = R.id.tv_input_parent_bank)
    private TextView tvParentBank;
    /**
     * 银行卡卡号的显示
     */
    @ViewInject(id = R.id.tv_input_bankcard_number)
    private TextView tvCardNumber;

    /**
     * 所属持卡人的显示
     */
    @ViewInject(id = R.id.tv_input_card_belongs)
    private TextView tvCardUser;

    /**
     * 头部显示
     */
    TitleBarManager titleBarManager;
    /**
     * 输入对话框
     */
    AlertDialog.Builder mBuilder;

    /**
     * 上一次输入的卡号长度
     */
    private int mCardNumCount = 0;

    // 要修改的银行卡，新增时为 null
    private BankCard mBankCard;

    /**
     * 选择开户行 选择器
     */
    private OptionsPickerView pickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_bankcard);

        FinalActivity.initInjectedView(this);

        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showLeftIcon();
        titleBarManager.showTbTitle(R.string.title_bind_bankcard);
        titleBarManager.showRightBtn(R.string.save);

        // initData needs titleBarManager already set up, because an edit replaces the title.
        initData();

        mBindCardPresenter = new BindCardPresenterCompl(this, this);

        initPickerView();
    }

    /**
     * 获取上一个页面传递过来的银行卡数据或者添加新的银行卡
     */
    private void initData() {

        // No extras means a new card. The extras sent by BankCardActivity hold a null "bankCard",
        // which also ends in add mode through the null check below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBankCard = (BankCard) getIntent().getExtras().getSerializable("bankCard");
            // 这里获取了数据  也就是 初始化了数据
            if (mBankCard != null) {
                titleBarManager.showTbTitle(R.string.title_modify_bankcard);
                // Pre-fills the three fields so an edit starts from the stored values, and the
                // save check already sees them as entered.
                tvCardNumber.setText(mBankCard.getCardNumber());
                tvParentBank.setText(mBankCard.getBank());
                tvCardUser.setText(mBankCard.getCardUser());

            }
        } else {
            mBankCard = null;
        }

    }

    // 取消
    @Override
    public void onLeftIconClick() {
        setResult(RESULT_CANCELED); // 如果没完成，就什么都没有
        // Goes through onBackPressed so the keyboard is hidden before the page closes.
        onBackPressed();
    }

    @Override
    public void onRightIconClick() {

    }

    // 保存
    @Override
    public void onRightBtnClick() {
        if (!TextUtils.isEmpty(tvParentBank.getText().toString())
                && !TextUtils.isEmpty(tvCardNumber.getText().toString())
                && !TextUtils.isEmpty(tvCardUser.getText().toString())) {

            // The number is sent with the grouping spaces added in the dialog, for example "1234
            // 5678 1234 5678"; only outer whitespace is trimmed.
            String cardNumber = this.tvCardNumber.getText().toString().trim();

            // A null mBankCard means adding. For an edit, the values come from mBankCard, which
            // the dialogs and the picker have already updated, together with the card's original
            // id.
            if (mBankCard == null) {
                mBindCardPresenter.saveNewCard(this.tvParentBank.getText().toString().trim(), cardNumber, tvCardUser.getText().toString().trim());
            } else {
                mBindCardPresenter.modifyCard(
                        mBankCard.getId(),
                        mBankCard.getBank(),
                        mBankCard.getCardNumber(),
                        mBankCard.getCardUser());
            }

        } else {
            ToastUtils.showShort(this, "未输入完整信息");
        }
    }


    @Override
    public void onBackPressed() {
        // Hides a soft keyboard left open by an input dialog before the default back handling
        // closes the page.
        KeyBoardUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED); // 如果没完成，就什么都没有
            onBackPressed();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 手动输入银行卡卡号，
     * 并且修改卡号样式  四个数字一格
     */
    public void inputBankCardNumber(View v) {

        //AlertDialog的内容
        final RelativeLayout valueLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.identity_dialog_text, null);

        //AlertDialog的输入框
        final EditText valueText = (EditText) valueLayout.findViewById(R.id.value_text);
        // Only the number keypad is offered. The grouping spaces are added by the watcher below,
        // not typed.
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER);

        String s = this.tvCardNumber.getText().toString().trim();

        valueText.setText(!TextUtils.isEmpty(s) ? s : "");

        // This is seeded before the watcher is attached, so the setText just above does not pass
        // through it, and the first keystroke is compared with the pre-filled length.
        mCardNumCount = s.length();

        // 输入时每四位数字后自动加空格
        valueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contents = s.toString();
                int length = contents.length();
                // Only growth is formatted. Deleting just records the new length, so a trailing
                // space can be backspaced away.
                if (length > mCardNumCount) {
                    // A space follows each full group of four. With "1234" typed, the length 4
                    // gives 4 % 5 == 4, and the text becomes "1234 ". The next break is at length
                    // 9, "1234 5678".
                    if (length % 5 == 4) {  // 每四位一格
                        contents += " ";
                        // setText re-enters this method. That inner pass sees length 5, adds
                        // nothing and stores 5, and the outer pass then stores 5 as well.
                        valueText.setText(contents);
                    }
                    // Puts the cursor back at the end so typing continues after the added space.
                    valueText.setSelection(contents.length());
                }
                mCardNumCount = contents.length();
            }
        });

        // 按钮
        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.bankcard_numbar)).setMessage(
                getString(R.string.input_bankcard_numbar)).setView(
                valueLayout).setPositiveButton(getString(R.string.dialog_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces are stripped before the length rule, so "1234 5678 1234 5678"
                        // counts as 16 digits and passes, while 15 or 20 digits are refused with a
                        // toast.
                        String cardNum = valueText.getText().toString().trim().replace(" ", "");
                        if (!TextUtils.isEmpty(valueText.getText()) && cardNum.length() >= 16 && cardNum.length() <= 19) {
                            KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                            // The shown text keeps the grouping spaces. The edited card gets the
                            // same text with only its outer whitespace trimmed.
                            tvCardNumber.setText(valueText.getText().toString());

                            if (mBankCard != null) {
                                mBankCard.setCardNumber(valueText.getText().toString().trim());
                            }

                            KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                        } else {
                            ToastUtils.showShort(BindBankCardActivity.this, "银行卡号输入格式有误");
                        }
                    }
                }).setNegativeButton(getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                        dialog.dismiss();
                        KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                    }
                });
        mBuilder.show();
    }

    /**
     * 手动输入开户行
     */
    public void inputBank(View v) {
        //AlertDialog的内容
        final RelativeLayout valueLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.identity_dialog_text, null);
        //AlertDialog的输入框
        final EditText valueText = (EditText) valueLayout.findViewById(R.id.value_text);
        valueText.setText(!TextUtils.isEmpty(tvParentBank.getText().toString().trim()) ? tvParentBank.getText().toString()
                .trim() : "");
        valueText.setInputType(InputType.TYPE_CLASS_TEXT);

        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.parent_bank)).setMessage(
                getString(R.string.input_parent_bank)).setView(valueLayout).setPositiveButton(
                getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                // Any text, even empty, is accepted here. Unlike the card number, the bank name
                // has no format check.
                tvParentBank.setText(valueText.getText().toString());

                if (mBankCard != null) {
                    mBankCard.setBank(valueText.getText().toString().trim());
                }
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
            }
        }).setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                dialog.dismiss();
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
            }
        });
        mBuilder.show();
    }

    /**
     * 弹出选择开户行列表
     */
    public void selectBank(View v) {
        KeyBoardUtils.hideKeyboard(this);
        // The picker was built once in onCreate by initPickerView; this only shows it again.
        pickerView.show();
    }

    /**
     * 初始化选择器
     */
    public void initPickerView() {

        pickerView = new OptionsPickerView<>(this);

        MyTimeData.getInstance(this).setAllLists();

        // The array's order is the picker order, so options1 below indexes straight into bankList.
        String[] strings = getResources().getStringArray(R.array.my_bank_list);
        final ArrayList<String> bankList = new ArrayList<>();
        for (String s : strings) {
            bankList.add(s);
        }

        // 只有一级联动效果
        pickerView.setPicker(bankList);
        pickerView.setTitle("");
        pickerView.setCyclic(false);
        // Starts on the first bank. With cyclic off, the list stops at both ends instead of
        // wrapping.
        pickerView.setSelectOptions(0);
        pickerView.getBtnCancel().setVisibility(View.GONE);

        Button btn = (Button)pickerView.getBtnSubmit();
        btn.setText("完成");
        //点击确定
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String bank = bankList.get(options1);
                if (bank!=null) {
                    tvParentBank.setText(bank.trim());
                    if (mBankCard != null) {
                        mBankCard.setBank(bank.trim());
                    }
                }


            }
        });
    }

    /**
     * 手动输入银行卡持卡人
     */
    public void inputCardUser(View v) {
        //AlertDialog的内容
        final RelativeLayout valueLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.identity_dialog_text, null);
        //AlertDialog的输入框
        final EditText valueText = (EditText) valueLayout.findViewById(R.id.value_text);
        valueText.setText(!TextUtils.isEmpty(tvCardUser.getText().toString().trim()) ? tvCardUser.getText().toString()
                .trim() : "");
        valueText.setInputType(InputType.TYPE_CLASS_TEXT);

        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.bankcard_belongs)).setMessage(
                getString(R.string.input_name)).setView(valueLayout).setPositiveButton(
                getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                // Any text, even empty, is confirmed here. The save check later requires a
                // non-empty holder.
                tvCardUser.setText(valueText.getText().toString());

                if (mBankCard != null) {
                    mBankCard.setCardUser(valueText.getText().toString().trim());
                }
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
            }
        }).setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
                dialog.dismiss();
                KeyBoardUtils.hideKeyboard(BindBankCardActivity.this);
            }
        });
        mBuilder.show();
    }

    /**
     * This is the delegate callback for a finished save. The code chosen here is what
     * BankCardActivity reads: RESULT_FIRST_USER sets its modified flag, and RESULT_OK reloads the
     * list without it.
     */
    @Override
    public void finishedSaveCard() {
        ToastUtils.showShort(this, "成功保存");

        if (mBankCard != null) {
            setResult(RESULT_FIRST_USER);
        } else {  // 说明是添加银行卡
            setResult(RESULT_OK);
        }
        // onBackPressed hides the keyboard and closes the page, carrying the result set just
        // above.
        onBackPressed();
    }
}
