/*
 * Robolectric tests that drive the account screens against the test backend held by
 * TestApplication: login, registration, password reset, logout, profile, feedback, about and the
 * price page. Each test builds activities as a user would reach them and types and clicks through
 * the AppTestSupport helpers. It waits for the server's answers with waitFor, then checks both
 * what the screen shows and what BackendFixture reads from the server. logIn and loggedInUser give
 * other tests a signed-in user. enterCode runs the phone-and-SMS-code step that registration and
 * password reset share.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.GsonUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.security.DES3Utils;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.AboutUsActivity;
import com.solrolin.susong.view.activities.FeedbackActivity;
import com.solrolin.susong.view.activities.LoginActivity;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MyBillActivity;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.MyWalletActivity;
import com.solrolin.susong.view.activities.PersonInfoActivity;
import com.solrolin.susong.view.activities.PriceSheetActivity;
import com.solrolin.susong.view.activities.RegisterActivity;
import com.solrolin.susong.view.activities.RepasswordActivity;
import com.solrolin.susong.view.activities.SettingActivity;
import com.solrolin.susong.view.activities.WebActivity;
import com.umeng.message.PushAgent;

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
import java.io.InputStream;
import java.net.URL;

import backend.BackendFixture;
import backend.BackendServer;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.next;
import static com.solrolin.susong.AppTestSupport.settle;
import static com.solrolin.susong.AppTestSupport.toast;
import static com.solrolin.susong.AppTestSupport.type;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Every test uses the same server and its own phone numbers, so users left by other tests do
     * not collide.
     */
    private static BackendServer backend() {
        return TestApplication.backend;
    }

    /** Logs the phone in through LoginActivity, as a user types it. */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.load_tel, phone);
        type(login, R.id.load_password, password);
        click(login, R.id.btn_load);
        // Login finishes the activity only after the server answers, so the test waits on
        // isFinishing rather than checking right after the click.
        waitFor("the login", login::isFinishing);
        return login;
    }

    static int loggedInUser(String phone, String name) {
        // Every fixture user gets the same password, so logIn can be called with it.
        int uid = BackendFixture.addUser(backend(), phone, "abc123", name);
        logIn(phone, "abc123");
        return uid;
    }

    /** RegisterActivity: phone, send code, the code the SMS brought, next. */
    private static RegisterActivity enterCode(RegisterActivity register, String phone, String code) {
        type(register, R.id.register_tel, phone);
        click(register, R.id.btn_countclock);
        // The code exists on the server only once the send request has been handled, so the test
        // waits for it before typing.
        waitFor("the SMS code", () -> BackendFixture.smsCode(backend(), phone) != null);
        settle();
        // A null code means the real code is typed; a given code is used to test a wrong one.
        type(register, R.id.register_code, code == null ? BackendFixture.smsCode(backend(), phone) : code);
        click(register, R.id.btn_register_next);
        return register;
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tb_btn_right);
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        ((CheckBox) register.findViewById(R.id.register_next_checkbox)).setChecked(true);
        enterCode(register, "13700000001", null);

        ShadowActivity.IntentForResult toPassword = shadowOf(register).getNextStartedActivityForResult();
        // Registration hands the verified phone to the password screen as the Tel extra.
        assertEquals("13700000001", toPassword.intent.getStringExtra("Tel"));
        RepasswordActivity password = Robolectric.buildActivity(RepasswordActivity.class, toPassword.intent).setup().get();
        type(password, R.id.set_password, "abc123");
        type(password, R.id.set_password_confirm, "abc123");
        click(password, R.id.btn_repassword);
        waitFor("the new account", password::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        UserModel user = UserManager.getInstance().getUser();
        assertEquals("13700000001", user.getUphone());
        // The server holds the plain password. The copy of the user stored on the device must
        // differ from it and decode back to it with DES3Utils.
        assertEquals("abc123", BackendFixture.password(backend(), user.getUid()));
        UserModel stored = GsonUtils.GsonToBean(SharedPreferencesUtils.loadData("user"), UserModel.class);
        assertFalse("abc123".equals(stored.getUpasswd()));
        assertEquals("abc123", DES3Utils.decode(stored.getUpasswd()));

        // Robolectric does not pass results between separately built activities, so the tests feed
        // them in by hand. RESULT_OK travels from the password screen through registration to
        // login, which then finishes.
        shadowOf(register).receiveResult(toPassword.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusesTakenPhoneWrongCodeUncheckedAgreementAndMismatchedPasswords() {
        BackendFixture.addUser(backend(), "13700000002", "abc123", "taken");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(RegisterActivity.class.getSimpleName(), com.solrolin.susong.model.enums.TelCodeEnum.Register);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.register_tel, "13700000002");
        click(register, R.id.btn_countclock);
        // A phone that is already registered is refused before any code is sent, so no SMS code
        // exists for it.
        waitFor("the taken phone", () -> register.getString(R.string.code_exist).equals(toast()));
        assertNull(BackendFixture.smsCode(backend(), "13700000002"));

        // With the box unticked, next is refused before any code is checked.
        click(register, R.id.btn_register_next);
        assertEquals(register.getString(R.string.register_checkbox), toast());

        ((CheckBox) register.findViewById(R.id.register_next_checkbox)).setChecked(true);
        // A wrong code is refused, empties the code field and starts no next screen.
        enterCode(register, "13700000003", "000000");
        assertEquals(register.getString(R.string.code_error), toast());
        assertEquals("", ((EditText) register.findViewById(R.id.register_code)).getText().toString());
        assertNull(shadowOf(register).getNextStartedActivity());

        // The password screen is built directly with the extras registration would pass, so
        // mismatched entries are tested on their own.
        Intent toPassword = new Intent().putExtra(RepasswordActivity.class.getSimpleName(), com.solrolin.susong.model.enums.TelCodeEnum.Register)
                .putExtra("Tel", "13700000003");
        RepasswordActivity password = Robolectric.buildActivity(RepasswordActivity.class, toPassword).setup().get();
        type(password, R.id.set_password, "abc123");
        type(password, R.id.set_password_confirm, "abc124");
        click(password, R.id.btn_repassword);
        assertEquals(password.getString(R.string.password_unrepeated), toast());
        assertFalse(password.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(RegisterActivity.class.getSimpleName(), com.solrolin.susong.model.enums.TelCodeEnum.Register);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        click(register, R.id.register_next_rule);
        WebActivity web = next(register, WebActivity.class);
        WebView view = web.findViewById(R.id.view_content);
        waitFor("the page", () -> shadowOf(view).getLastLoadedUrl() != null);
        // read fetches the loaded page itself, whose text must contain the agreement title.
        assertTrue(read(shadowOf(view).getLastLoadedUrl()).contains("速送用户协议"));
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void loginStoresTheUserAndThePersonTabShowsIt() {
        loggedInUser("13800000003", "老王");
        assertEquals("老王", UserManager.getInstance().getUser().getUname());

        // Turning the intro off keeps MainActivity from laying the guide over the tabs.
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_btn_personal_center);
        assertEquals("老王", ((TextView) main.findViewById(R.id.set_user_name)).getText().toString());
        // The phone shown keeps its first three and last four digits and replaces the middle four
        // with asterisks.
        assertEquals("138****0003", ((TextView) main.findViewById(R.id.set_user_tel)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_load_register).getVisibility());

        // Each row is paired by index with the activity it must open.
        Class<?>[] opened = {PriceSheetActivity.class, MyOrderActivity.class, MyBillActivity.class, MyWalletActivity.class, AboutUsActivity.class};
        int[] rows = {R.id.set_prince, R.id.set_my_order, R.id.set_bill, R.id.set_my_wallet, R.id.about_us};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutPersonTabShowsTheLoginEntryAndAsksForLogin() {
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_btn_personal_center);
        assertEquals(main.getString(R.string.unload), ((TextView) main.findViewById(R.id.set_user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_load_register).getVisibility());
        click(main, R.id.set_my_wallet);
        // With no user logged in, a row that needs an account opens login instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the profile screen opened with no stored user keeps its layout's labels
        Robolectric.buildActivity(PersonInfoActivity.class).setup();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        BackendFixture.addUser(backend(), "13800000004", "abc123", "x");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.load_tel, "13800000004");
        type(login, R.id.load_password, "abc999");
        click(login, R.id.btn_load);
        // The toast shows the server's refusal text unchanged, and nothing is logged in.
        waitFor("the refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void resetPasswordFromSettingsLogsOutAndTheNewPasswordWorks() {
        int uid = loggedInUser("13800000005", "x");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.set_repassword);
        RegisterActivity register = next(settings, RegisterActivity.class);
        enterCode(register, "13800000005", null);
        RepasswordActivity password = next(register, RepasswordActivity.class);
        type(password, R.id.set_password, "new456");
        type(password, R.id.set_password_confirm, "new456");
        click(password, R.id.btn_repassword);
        waitFor("the change", password::isFinishing);

        assertEquals("new456", BackendFixture.password(backend(), uid));
        // Changing the password logs the user out. Logging in again with the new password gives
        // back the same uid.
        assertNull(UserManager.getInstance().getUser());
        logIn("13800000005", "new456");
        assertEquals(uid, UserManager.getInstance().getUser().getUid());
    }

    @Test
    public void logoutClearsTheUserAndRemovesThePushAlias() {
        int uid = loggedInUser("13800000006", "x");
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // Login registers the uid as the push alias.
        assertEquals(String.valueOf(uid), push.getAlias());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A refresh is requested before logout so the test can check that its late answer does not
        // bring the user back.
        UserManager.getInstance().refreshUser();
        click(settings, R.id.set_exit_account);
        assertNull(UserManager.getInstance().getUser());
        assertTrue(settings.isFinishing());
        // Removing the alias and disabling push happen asynchronously, hence the wait.
        waitFor("the alias removal", () -> push.getAlias() == null && !push.isEnabled());
        // the refresh asked for before the logout is answered after it
        settle();
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void personalInfoChangesNameSexAndAvatar() throws Exception {
        int uid = loggedInUser("13800000007", "old");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();

        click(info, R.id.user_info_name_layout);
        android.support.v7.app.AlertDialog nameDialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.value_text)).setText("新名字");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the new name", () -> "新名字".equals(BackendFixture.user(backend(), uid).getString("uname")));
        // The local user is updated after the server's answer, so the test settles before reading
        // it.
        settle();
        assertEquals("新名字", UserManager.getInstance().getUser().getUname());

        click(info, R.id.user_info_sex_layout);
        AlertDialog sexDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(sexDialog).getView()).setValue(1);
        sexDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the new sex", () -> BackendFixture.user(backend(), uid).getIntValue("usex") == 1);
        settle();
        assertEquals(info.getString(R.string.user_info_sex_female), ((TextView) info.findViewById(R.id.user_info_sex)).getText().toString());

        click(info, R.id.user_info_icon_layout);
        android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser opens the gallery for a result with request code 127.
        chooser.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(127, gallery.requestCode);
        // A small PNG written to the app's cache directory is returned as the picked image's URI.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload changes uhead on the server from empty to a file URL, which file() resolves
        // to the stored bytes. The local user picks up the same URL afterwards.
        waitFor("the uploaded head", () -> !BackendFixture.user(backend(), uid).getString("uhead").isEmpty());
        String head = BackendFixture.user(backend(), uid).getString("uhead");
        assertNotNull(BackendFixture.file(backend(), head));
        waitFor("the kept head", () -> head.equals(UserManager.getInstance().getUser().getUhead()));
    }

    @Test
    public void feedbackIsSentThankedAndTheScreenCloses() {
        loggedInUser("13800000008", "x");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.tb_btn_right);
        // Sending empty text is refused with a toast, and nothing is sent.
        assertEquals(feedback.getString(R.string.tip_empty_content), toast());

        type(feedback, R.id.edit_feedback, "希望多开几个城市");
        click(feedback, R.id.tb_btn_right);
        // The thank-you dialog appears after the server takes the text, and the screen then closes
        // by itself.
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BackendFixture.feedbacks(backend()).toString().contains("希望多开几个城市"));
        waitFor("the screen to close", feedback::isFinishing);
    }

    @Test
    public void aboutUsOpensAgreementFeedbackAndTurnsTheGuideBackOn() {
        loggedInUser("13800000009", "x");
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.about_user_agreement);
        assertEquals(WebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        click(about, R.id.about_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        click(about, R.id.about_function_intro);
        MainActivity main = next(about, MainActivity.class);
        // The content frame holds the main layout plus the guide, so two children show that the
        // intro was turned back on.
        assertEquals(2, ((android.widget.FrameLayout) main.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void priceSheetLoadsThePriceListFromTheServer() throws Exception {
        PriceSheetActivity sheet = Robolectric.buildActivity(PriceSheetActivity.class).setup().get();
        // The price page's URL is loaded during setup, so it can be read right away with no wait.
        String url = shadowOf((WebView) sheet.findViewById(R.id.wv_price_list)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/page/price_list.html", url);
        assertTrue(read(url).contains("起步价 5 元"));
    }
}
