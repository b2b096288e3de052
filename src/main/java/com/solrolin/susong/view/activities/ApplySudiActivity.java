/*
 * First step of an application form. It collects an area, real name, ID number and an emergency
 * contact, whose name and phone can be picked from the device contacts. The title bar's right
 * button sends the five values to the presenter for checking. The presenter then either calls one
 * of the on...Problem methods to mark a field or calls toApplySudiNextActivity, which forwards the
 * same values as extras to the second step. When that step returns RESULT_OK, this screen closes
 * too.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.ContactUser;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.system.ContactUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.presenter.ApplySudiPresenterCompl;
import com.solrolin.susong.presenter.IApplySudiPresenter;
import com.solrolin.susong.rest.AddressInitTask;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.customviews.IdentityCardClearEt;
import com.solrolin.susong.view.viewdelegate.IApplySudiView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ApplySudiActivity extends FinalActivity implements IApplySudiView, MyTitleBarClickListener {
    /**
     * Keys under which toApplySudiNextActivity passes the form values to the next step.
     */
    public static final String INTENT_EXTRA_ADDRESS = "ADDRESS";
    public static final String INTENT_EXTRA_USERNAME = "USERNAME";
    public static final String INTENT_EXTRA_USERID = "USERID";
    public static final String INTENT_EXTRA_CPERSON = "CPERSON";
    public static final String INTENT_EXTRA_CEMPHONE = "CEMPHONE";
    private TitleBarManager titleBarManager;
    /**
     * Request codes that let onActivityResult tell the contact pick apart from the second step.
     */
    final int GetContact = 1;
    final int ApplySudiNext = 2;
    @ViewInject(id = R.id.sudi_area, click = "pickAddress")
    TextView mAreaEt;
    @ViewInject(id = R.id.sudi_realname)
    ClearEditText mRealNameEt;
    @ViewInject(id = R.id.sudi_id)
    IdentityCardClearEt mIdEt;
    @ViewInject(id = R.id.sudi_urperson_name)
    ClearEditText mUrpersonNameEt;
    @ViewInject(id = R.id.sudi_urperson_tel)
    ClearEditText mUrpersonTelEt;
    @ViewInject(id = R.id.sudi_contact, click = "findByContact")
    ImageView mContactIv;
    private IApplySudiPresenter mApplySudiPresenter;
    /**
     * Field initializers run at construction, before onCreate, so LocationManager must already
     * hold a location message by then. These values fill the default area and are the starting
     * point for the picker.
     */
    String province = LocationManager.getInstance().getLocationMsg().getProvince();
    String city = LocationManager.getInstance().getLocationMsg().getCity();
    String district = LocationManager.getInstance().getLocationMsg().getDistrict();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_courier);
        initView();
        mApplySudiPresenter = new ApplySudiPresenterCompl(this);
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.set_sudi_person_apply);
        titleBarManager.showLeftIcon();
        titleBarManager.showRightBtn(R.string.register_next);
        // The parts are joined with no separator, so province A, city B and district C show as
        // "ABC".
        mAreaEt.setText(province+city+district);
    }

    @Override
    public void pickAddress(View v) {
        // The task receives the area TextView and gets the located province, city and district as
        // its execute parameters.
        AddressInitTask task = new AddressInitTask(this, mAreaEt);
        task.execute(province, city,district);
    }


    @Override
    public void findByContact(View v) {
        // ACTION_PICK on the contacts URI returns the chosen contact's Uri in the result data,
        // which is handled under GetContact.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, GetContact);
    }

    @Override
    public void toApplySudiNextActivity() {
        Intent i = new Intent(this, ApplySudiNextActivity.class);
        CharSequence address = mAreaEt.getText().toString();
        CharSequence userName = mRealNameEt.getText().toString();
        CharSequence userId = mIdEt.getText().toString();
        CharSequence cPerson = mUrpersonNameEt.getText().toString();
        CharSequence cEmPhone = mUrpersonTelEt.getText().toString();
        i.putExtra(INTENT_EXTRA_ADDRESS, address);
        i.putExtra(INTENT_EXTRA_USERNAME, userName);
        i.putExtra(INTENT_EXTRA_USERID, userId);
        i.putExtra(INTENT_EXTRA_CPERSON, cPerson);
        i.putExtra(INTENT_EXTRA_CEMPHONE, cEmPhone);
        // Started for a result so that a successful second step can close this screen as well.
        startActivityForResult(i, ApplySudiNext);
    }

    @Override
    public void onAddressProblem(String reason) {
        // setError shows the presenter's reason on the field that failed the check.
        mAreaEt.setError(reason);
    }

    @Override
    public void onUserNameProblem(String reason) {
        mRealNameEt.setError(reason);
    }

    @Override
    public void onUserIdProblem(String reason) {
        mIdEt.setError(reason);
    }

    @Override
    public void onEmPersonProblem(String reason) {
        mUrpersonNameEt.setError(reason);
    }

    @Override
    public void onEmPhoneNumProblem(String reason) {
        mUrpersonTelEt.setError(reason);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GetContact:
                if (resultCode == RESULT_OK) {
                    // Runs only when the pick returned OK. managedQuery ties the cursor's
                    // lifecycle to this activity, and the cursor is moved to its first row before
                    // ContactUtils reads the name and phone from it.
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor c = managedQuery(contactData, null, null,
                            null, null);
                    c.moveToFirst();
                    ContactUser contactUser = ContactUtils.getContactPhone(c, this);
                    mUrpersonNameEt.setText(contactUser.getName());
                    mUrpersonTelEt.setText(contactUser.getTelphone());
                }
                break;
            case ApplySudiNext:
                if (resultCode == RESULT_OK) {
                    // The second step succeeded, so the whole flow ends here.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftIconClick() {
        // The keyboard is hidden before finishing so it does not linger over the previous screen.
        KeyBoardUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {
        // The field text is read fresh on each tap; all validation happens in the presenter, which
        // decides whether to move on.
        CharSequence address = mAreaEt.getText().toString();
        CharSequence userName = mRealNameEt.getText().toString();
        CharSequence userId = mIdEt.getText().toString();
        CharSequence cPerson = mUrpersonNameEt.getText().toString();
        CharSequence cEmPhone = mUrpersonTelEt.getText().toString();
        mApplySudiPresenter.doCheckInputValue(address, userName, userId, cPerson, cEmPhone);
    }
}
