/*
 * Runs the courier side of the app under Robolectric against the in-process backend held by
 * TestApplication: the personal-centre row that routes by application state, the two-step
 * application form, and the on-duty toggle. Each test first prepares server state through
 * BackendFixture and logs a user in through AccountsTest, then builds the screen, because the
 * screens read the stored user and the server while they start. AppTestSupport's click, type,
 * toast, settle and waitFor drive the views and poll until asynchronous answers arrive. The
 * Contacts provider stands in for the device's contact book when step one picks an emergency
 * contact.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.ApplySudiActivity;
import com.solrolin.susong.view.activities.ApplySudiNextActivity;
import com.solrolin.susong.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendFixture;
import backend.BackendServer;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.settle;
import static com.solrolin.susong.AppTestSupport.toast;
import static com.solrolin.susong.AppTestSupport.type;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    /**
     * Accepted by step one and posted as cpersionid; the number typed earlier in step one differs
     * only in its last character and is refused.
     */
    static final String ID_NUMBER = "11010519491231002X";

    /**
     * All tests talk to the same server instance, so phone numbers are distinct per test to keep
     * accounts apart.
     */
    static BackendServer backend() {
        return TestApplication.backend;
    }

    /** The device's contacts app: one contact with a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Picks the cursor by URI prefix: phone lookups get one row whose number contains spaces,
         * and any other query (the picked contact itself) gets contact id 1 with HAS_PHONE_NUMBER
         * set to 1, so the activity goes on to query the phone table. TYPE 2 is the mobile phone
         * type.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
                phones.addRow(new Object[]{"139 0000 1111", 2, "李妈妈"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"1", 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Turns off the intro before MainActivity is built, since the flag is read during setup. It
     * then switches to the personal-centre tab, where the courier row and the duty toggle live.
     */
    static MainActivity personTab() {
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_btn_personal_center);
        return main;
    }

    @Test
    public void courierRowRoutesByTheApplicationState() {
        // With no application on the server, the row opens the application form.
        int uid = AccountsTest.loggedInUser("13300000001", "x");
        MainActivity main = personTab();
        click(main, R.id.set_supply_sudi);
        waitFor("the application form", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ApplySudiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Files an application straight on the server. The same row then shows the review toast
        // and opens nothing new.
        BackendFixture.call(backend(), "courier/request", "uid", "" + uid, "uname", "李雷", "address", "广东省广州市天河区",
                "cpersionid", ID_NUMBER, "cemname", "李妈妈", "cemphone", "13900001111");
        click(main, R.id.set_supply_sudi);
        waitFor("the review message", () -> "您的申请正在审核中，请耐心等待".equals(toast()));

        // A second account is made a courier and then revoked. Its row shows the revoked toast,
        // and the null check proves no screen was started.
        int courier = OrderLifeTest.courier("13300000002", "y");
        BackendFixture.revokeCourier(backend(), courier);
        AccountsTest.logIn("13300000002", "abc123");
        MainActivity revoked = personTab();
        click(revoked, R.id.set_supply_sudi);
        waitFor("the revoked message", () -> "平台已取消了您的速送员资格".equals(toast()));
        assertEquals(null, shadowOf(revoked).getNextStartedActivity());
    }

    @Test
    public void stepOneTakesAreaNameIdAndContactThenOpensStepTwo() {
        AccountsTest.loggedInUser("13300000003", "x");
        // The area field is filled from this location at setup, which the first assertion reads
        // back.
        AmapStandIn.locate(23.13, 113.32, "广东省", "广州市", "天河区");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ApplySudiActivity apply = Robolectric.buildActivity(ApplySudiActivity.class).setup().get();
        TextView area = apply.findViewById(R.id.sudi_area);
        assertEquals("广东省广州市天河区", area.getText().toString());

        click(apply, R.id.sudi_area);
        // AddressInitTask shows its progress dialog first; the picker follows from its background work
        waitFor("the region picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof LinearLayout);
        // The picker's content view is a LinearLayout of NumberPickers. Child 0 is the province
        // wheel and child 2 the district wheel, read through their displayed values at the current
        // index.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout wheels = (LinearLayout) shadowOf(picker).getView();
        assertEquals("广东省", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[((NumberPicker) wheels.getChildAt(0)).getValue()]);
        assertEquals("天河区", ((NumberPicker) wheels.getChildAt(2)).getDisplayedValues()[((NumberPicker) wheels.getChildAt(2)).getValue()]);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        // Moving the district wheel to index 1 and confirming rewrites the area text to a
        // different district in the same city.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the confirm button reaches the area field
        // before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("广东省广州市越秀区", area.getText().toString());

        // Submitting with name, id and contact still empty only shows a toast.
        click(apply, R.id.tb_btn_right);
        assertEquals("请输入相应的信息", toast());

        type(apply, R.id.sudi_realname, "李雷");
        type(apply, R.id.sudi_id, "110105194912310021");
        click(apply, R.id.sudi_contact);
        // Tapping the contact field starts an ACTION_PICK for result; the reply carries the
        // contact URI ending in id 1 that Contacts answers.
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Also removes the pick intent from the plain started-activity queue, so the null check
        // after the bad id number sees only a new start.
        shadowOf(apply).getNextStartedActivity();
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("李妈妈", ((TextView) apply.findViewById(R.id.sudi_urperson_name)).getText().toString());
        // The provider's number had spaces; the field holds it without them.
        assertEquals("13900001111", ((TextView) apply.findViewById(R.id.sudi_urperson_tel)).getText().toString());

        // With a malformed id number the form stays open and only toasts.
        click(apply, R.id.tb_btn_right);
        assertEquals("请输入正确的身份证号码", toast());
        assertEquals(null, shadowOf(apply).getNextStartedActivity());

        type(apply, R.id.sudi_id, ID_NUMBER);
        click(apply, R.id.tb_btn_right);
        // Step two is started for result, and every step-one field travels as a string extra under
        // the keys ApplySudiNextActivity reads.
        Intent next = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(ApplySudiNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("广东省广州市越秀区", next.getStringExtra("ADDRESS"));
        assertEquals("李雷", next.getStringExtra("USERNAME"));
        assertEquals(ID_NUMBER, next.getStringExtra("USERID"));
        assertEquals("李妈妈", next.getStringExtra("CPERSON"));
        assertEquals("13900001111", next.getStringExtra("CEMPHONE"));
    }

    /** A photo from the gallery for the given tile. */
    static void pickPhoto(ApplySudiNextActivity next, int tile, File photo) {
        // The tile opens a chooser whose item 0 leads to the gallery, asserted through request
        // code 127. The reply hands back a file URI, so the activity decodes a real PNG from the
        // cache directory.
        click(next, tile);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(127, gallery.requestCode);
        shadowOf(next).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void stepTwoUploadsThreePhotosAndTheApplication() throws Exception {
        int uid = AccountsTest.loggedInUser("13300000004", "x");
        // An 80x50 PNG written once and reused for all three tiles.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Builds the intent step one would send, so step two starts without going through the
        // form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplySudiNextActivity.class)
                .putExtra("ADDRESS", "广东省广州市天河区").putExtra("USERNAME", "李雷").putExtra("USERID", ID_NUMBER)
                .putExtra("CPERSON", "李妈妈").putExtra("CEMPHONE", "13900001111");
        ApplySudiNextActivity next = Robolectric.buildActivity(ApplySudiNextActivity.class, intent).setup().get();

        pickPhoto(next, R.id.sudi_idcard1_layout, photo);
        pickPhoto(next, R.id.sudi_idcard2_layout, photo);
        // A filled tile shows its image and hides its hint text, while the third hint stays
        // visible because that tile is still empty.
        assertNotNull(((ImageView) next.findViewById(R.id.sudi_idcard2)).getDrawable());
        assertEquals(View.GONE, next.findViewById(R.id.sudi_idcard2_tv).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.sudi_idcard3_tv).getVisibility());
        // Submitting with one tile empty is refused with a toast.
        click(next, R.id.tb_btn_right);
        assertEquals("请将所有的照片上传", toast());

        pickPhoto(next, R.id.sudi_idcard3_layout, photo);
        assertEquals(View.GONE, next.findViewById(R.id.sudi_idcard3_tv).getVisibility());
        click(next, R.id.tb_btn_right);
        // After the third photo the upload runs asynchronously; the screen finishes with RESULT_OK
        // once the server accepts.
        waitFor("the application", next::isFinishing);
        assertEquals(next.getString(R.string.upload_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        JSONObject user = BackendFixture.user(backend(), uid);
        JSONObject extra = user.getJSONObject("extra");
        assertEquals("李雷", extra.getString("cname"));
        assertEquals(ID_NUMBER, extra.getString("cpersionid"));
        // Each ids field must name a file the server actually stored, one per photo.
        for (String ids : new String[]{"ids1", "ids2", "ids3"}) {
            assertNotNull(BackendFixture.file(backend(), extra.getString(ids)));
        }
        // The server records the applicant with utype 1 and verifyed 1 in extra.
        assertEquals(1, user.getIntValue("utype"));
        assertEquals(1, extra.getIntValue("verifyed"));
    }

    @Test
    public void dutySwitchFollowsTheToggle() {
        int courier = OrderLifeTest.courier("13300000005", "快递员");
        // Forces the courier off duty on the server before login, so the toggle starts unchecked.
        BackendFixture.call(backend(), "courier/switch_status", "uid", "" + courier, "status", "0");
        AccountsTest.logIn("13300000005", "abc123");
        MainActivity main = personTab();
        ToggleButton duty = main.findViewById(R.id.courier_work_set);
        assertEquals(View.VISIBLE, main.findViewById(R.id.courier_autolayout).getVisibility());
        assertTrue(!duty.isChecked());
        // the tab's own user refreshes land first, or a late one overwrites the stored status
        settle();
        duty.performClick();
        // Each click first changes the server, and only then the locally stored user, which the
        // next wait checks.
        waitFor("on duty", () -> "1".equals(BackendFixture.user(backend(), courier).getJSONObject("extra").getString("status")));
        waitFor("the stored status", () -> UserManager.getInstance().getUser().getExtra().getStatus() == 1);
        duty.performClick();
        waitFor("off duty", () -> "0".equals(BackendFixture.user(backend(), courier).getJSONObject("extra").getString("status")));

        // a status the server refuses is not kept
        waitFor("the stored status", () -> UserManager.getInstance().getUser().getExtra().getStatus() == 0);
        // With the courier record gone the server refuses the switch, and the stored status must
        // stay 0 after everything settles.
        BackendFixture.dropCourierRecord(backend(), courier);
        duty.performClick();
        settle();
        assertEquals(0, UserManager.getInstance().getUser().getExtra().getStatus());
    }
}
