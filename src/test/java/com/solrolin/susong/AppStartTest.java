/*
 * Robolectric tests of app start: launching MainActivity through the package's launcher intent,
 * the first-run guide overlay, and what the application does at creation with a user already
 * stored in the preferences. storeUserAndRestart writes a user and then runs Application.onCreate
 * again, so startup reads that user as it would on a fresh start. The app then asks the backend
 * replacement (TestApplication.backend) about that user, and waitFor keeps idling the main looper
 * until the answer has landed. The refreshed user is read back through the UserManager singleton,
 * which lives across the restart.
 */
package com.solrolin.susong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.LoginActivity;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendFixture;

import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The launcher intent resolves to the package's launcher activity, so MainActivity sees the
     * same intent as a start from the home screen; setup drives it through create, start, resume
     * and visible.
     */
    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** A user left in the preferences by an earlier run, then the app started again. */
    static UserModel storeUserAndRestart(int uid, String phone, String password) {
        // The name is a placeholder the server never has, so a test can tell when the refreshed
        // name has replaced it; the password is the one the server knows for this user.
        UserModel user = new UserModel();
        user.setUid(uid);
        user.setUphone(phone);
        user.setUname("stale name");
        user.setUpasswd(password);
        UserManager.getInstance().setUser(user);
        // Runs startup again on the same Application object, which reads the user just stored;
        // nothing else is reset.
        RuntimeEnvironment.getApplication().onCreate();
        return user;
    }

    @Test
    public void startsOnHomeTabAndAsksLoggedOutUserToLogInForOrders() {
        MainActivity main = launch();
        // Lets posted work such as the fragment transaction run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = main.findViewById(R.id.tb_title);
        assertEquals(main.getString(R.string.title_home), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_city_select).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_ibtn_right).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof HomeFragment);
        // logged out: the rob button is off and its place asks for a login
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_tip_to_login).getVisibility());

        main.findViewById(R.id.btn_tip_to_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.dialog_content_turn_to_login),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The dialog's right button confirms; the login screen is only started after the main
        // looper has run the work it posts.
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // Advances the paused looper's clock 300 ms, so work posted with a delay up to that runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstStartGuideIsTappedThroughAndThenStaysAway() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The controller is kept so the test can drive the activity out of the foreground and
        // back.
        org.robolectric.android.controller.ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = started.get();
        // Child 0 of the content frame is the activity's own layout; while the guide shows, its
        // image is child 1, so a count of 2 means the guide is on top and 1 means it is gone.
        FrameLayout content = main.findViewById(android.R.id.content);
        // left after the first image and come back to: the guide starts again, once
        content.getChildAt(1).performClick();
        started.pause().stop().restart().start().resume();
        // Stop and restart must leave exactly one guide overlay, not add a second one.
        assertEquals(2, content.getChildCount());
        // Three more taps walk through the rest of the guide; after the last, the overlay is
        // removed and the intro flag in the preferences is cleared.
        for (int i = 0; i < 3; i++) {
            assertTrue(content.getChildAt(1) instanceof ImageView);
            content.getChildAt(1).performClick();
        }
        assertEquals(1, content.getChildCount());
        assertFalse(SharedPreferencesUtils.IsIntroOpen(main));

        // A fresh launch reads the cleared flag and adds no overlay.
        MainActivity again = launch();
        assertEquals(1, ((FrameLayout) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void storedUserIsReadBackAndRefreshedFromTheServer() {
        // The user is added to the backend replacement first, so its uid is one the server knows
        // when startup asks about it.
        int uid = BackendFixture.addUser(TestApplication.backend, "13800000001", "abc123", "小明");
        storeUserAndRestart(uid, "13800000001", "abc123");

        UserModel stored = UserManager.getInstance().getUser();
        // Right after the restart, before any answer, the stored password is what was written.
        assertEquals("abc123", stored.getUpasswd());
        waitFor("the refreshed user", () -> "小明".equals(UserManager.getInstance().getUser().getUname()));
        // The password is still the stored one after the server's user has replaced the
        // placeholder name.
        assertEquals("abc123", UserManager.getInstance().getUser().getUpasswd());
    }

    @Test
    public void userUnknownToTheServerIsLoggedOut() {
        // This uid was never added to the backend replacement, so the server does not know it.
        storeUserAndRestart(987654, "13800000002", "abc123");
        assertNotNull(UserManager.getInstance().getUser());

        waitFor("the logout after 508", () -> UserManager.getInstance().getUser() == null);
        // A further restart shows the logout also reached the stored preferences, not only the
        // in-memory user.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(UserManager.getInstance().getUser());
    }
}
