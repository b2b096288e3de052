/*
 * Robolectric tests of city choice, relocation, the cached city list, the home banners, the app's
 * SMS list with its new-message dot, and the routing of push messages, all against the shared
 * backend replacement (TestApplication.backend). main clears the intro flag first, so the
 * first-run guide does not cover the home views. SmsProvider stands in for the device's SMS store
 * and is registered under the sms authority by the tests that need it, so the app reads and
 * deletes real rows. Push tests call the push SDK's registered click and message handlers
 * directly, then read the intents the application started from its shadow. Results that come back
 * from the server are awaited with waitFor.
 */
package com.solrolin.susong;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.database.MyDBHelper;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.CitySelectActivity;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MyMsgActivity;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.OrderItemActivity;
import com.solrolin.susong.view.adapters.ImagePagerAdapter;
import com.solrolin.susong.view.customviews.AutoScrollViewPager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendFixture;
import backend.BackendServer;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityBannerSmsPushTest {

    static BackendServer backend() {
        return TestApplication.backend;
    }

    static ActivityController<MainActivity> main() {
        // With the intro flag off, no guide overlay covers the home screen.
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static CitySelectActivity citySelect() {
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_city_select);
        // Six is the number of cities the backend replacement serves; the list fills only after
        // that answer lands.
        waitFor("the served cities", () -> list.getAdapter().getCount() == 6);
        return select;
    }

    static String city(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_selected_city)).getText().toString();
    }

    @Test
    public void cityIsPickedFromTheLetteredListCountedAndShownOnTheHomeTitle() {
        ActivityController<MainActivity> controller = main();
        click(controller.get(), R.id.tb_city_select);
        assertEquals(CitySelectActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        CitySelectActivity select = citySelect();
        ListView list = select.findViewById(R.id.lv_city_select);
        // Rows 3 and 4 both fall under the letter S; the letter header shows only on the first row
        // of a group, so row 4's header is gone.
        View shanghai = list.getAdapter().getView(3, null, list);
        View shenzhen = list.getAdapter().getView(4, null, list);
        assertEquals("上海", ((TextView) shanghai.findViewById(R.id.column_title)).getText().toString());
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.group_title).getVisibility());
        assertEquals("S", ((TextView) shanghai.findViewById(R.id.group_title)).getText().toString());
        assertEquals(View.GONE, shenzhen.findViewById(R.id.group_title).getVisibility());

        // a short list, so that the jump shows
        list.getLayoutParams().height = 60;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View index = select.findViewById(R.id.index_view);
        // The index view is laid out by hand to 24 by 270 pixels, so a touch at y 185 lands in the
        // S section.
        index.layout(0, 0, 24, 270);
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 185, 0));
        assertEquals("S", ((TextView) select.findViewById(R.id.tv_mid_letter)).getText().toString());
        assertEquals(View.VISIBLE, select.findViewById(R.id.tv_mid_letter).getVisibility());
        // The jump to the first S row, position 3, is posted, so it shows only after idling;
        // lifting the finger hides the middle letter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getFirstVisiblePosition());
        index.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 185, 0));
        assertEquals(View.GONE, select.findViewById(R.id.tv_mid_letter).getVisibility());

        // Row 1 is the city with id 2; picking it closes the screen and saves the city. The
        // recent-city count is written in the background, hence the wait.
        shadowOf(list).performItemClick(1);
        assertTrue(select.isFinishing());
        assertEquals("广州市", SharedPreferencesUtils.getCurrentCity());
        assertEquals(2, SharedPreferencesUtils.getCurrentCityId());
        waitFor("the counted city", () -> new MyDBHelper(select).getRecentCities().size() == 1);
        assertEquals("广州市", new MyDBHelper(select).getRecentCities().get(0).getName());

        // Bringing MainActivity back to the front makes it read the saved city again for its
        // title.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州市", city(controller.get()));

        // A new city screen's grid of recent cities holds the one city just counted.
        CitySelectActivity again = citySelect();
        GridView recent = again.findViewById(R.id.gv_current_city);
        waitFor("the recent cities", () -> recent.getAdapter().getCount() == 1);
    }

    @Test
    public void relocateMatchesTheFixAgainstTheServedCities() {
        CitySelectActivity select = citySelect();
        click(select, R.id.layout_reload_location);
        // Lets the app's request for a fix get in place before locate delivers one.
        AppTestSupport.settle();
        // A fix in a served city maps to id 5 and closes the screen.
        AmapStandIn.locate(22.54, 114.06, "广东省", "深圳市", "福田区");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("深圳市", SharedPreferencesUtils.getCurrentCity());
        assertEquals(5, SharedPreferencesUtils.getCurrentCityId());
        assertTrue(select.isFinishing());

        // a city that is not served
        CitySelectActivity other = citySelect();
        click(other, R.id.layout_reload_location);
        AppTestSupport.settle();
        AmapStandIn.locate(30.66, 104.06, "四川省", "成都市", "武侯区");
        shadowOf(Looper.getMainLooper()).idle();
        // A fix in a city the server does not serve leaves the current city id at 0.
        assertEquals(0, SharedPreferencesUtils.getCurrentCityId());
    }

    @Test
    public void theFixAtStartIsMatchedAndShownOnTheTitle() {
        MainActivity main = main().get();
        // The served cities must be loaded before the fix arrives, or there is nothing to match it
        // against.
        waitFor("the served cities", () -> MyApplication.myCities.size() == 6);
        AmapStandIn.locate(23.13, 113.32, "广东省", "广州市", "天河区");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州市", city(main));
        assertEquals(2, SharedPreferencesUtils.getCurrentCityId());

        AmapStandIn.locate(30.66, 104.06, "四川省", "成都市", "武侯区");
        shadowOf(Looper.getMainLooper()).idle();
        // For a city that is not served, the title falls back to the city-select text and the id
        // to 0.
        assertEquals(main.getString(R.string.title_city_select), city(main));
        assertEquals(0, SharedPreferencesUtils.getCurrentCityId());
    }

    @Test
    public void cityListComesFromTheCacheWhenTheRequestFails() {
        // The cached list holds one city with id 9, unlike the six served ones, so the row count
        // shows which source filled the list.
        MyCity cached = new MyCity("南京");
        cached.setcId(9);
        SharedPreferencesUtils.setSusongCityList(RuntimeEnvironment.getApplication(), Arrays.asList(cached));
        // A first request against the working server gets a token stored before the manager is
        // pointed at a base URL that no server answers.
        GenericDataManagerTest.Answers answers = new GenericDataManagerTest.Answers();
        GenericDataManager.getInstance().dataRequest(1, "get", "city/list", null,
                new com.solrolin.susong.rest.parser.impl.CityListParser(), answers);
        waitFor("a token", () -> answers.byId.containsKey(1));
        // the server can't be reached any more
        GenericDataManager.initialize(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/api/");
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_city_select);
        // The city list request fails, and the screen fills from the cache: one row.
        waitFor("the cached cities", () -> list.getAdapter().getCount() == 1);
        assertEquals("南京", ((MyCity) list.getAdapter().getItem(0)).getcName());
    }

    @Test
    public void bannersAreLoadedPagedAndScrollWithTheDots() {
        MainActivity main = main().get();
        AutoScrollViewPager pager = main.findViewById(R.id.view_pager);
        waitFor("the banners", () -> ImagePagerAdapter.advertisementList.size() == 4);
        ImagePagerAdapter adapter = (ImagePagerAdapter) pager.getAdapter();
        ImageView second = (ImageView) adapter.getView(1, null, pager);
        ImageView fifth = (ImageView) adapter.getView(4, null, pager);
        // Positions 1 and 4 of the pager are checked by a pixel of their loaded bitmaps; shown
        // returns 0 until an image has arrived.
        waitFor("the banner images", () -> shown(second) == 0xFFFB8C00 && shown(fifth) == 0xFF1E88E5);
        int before = pager.getCurrentItem();
        // Moving the clock 3100 ms lets the auto-scroll advance exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(before + 1, pager.getCurrentItem());
        ViewGroup dots = main.findViewById(R.id.dotsGroup);
        // The lit dot is the new page modulo the four banners: from page 0, dot 1 is pressed and
        // dot 2 normal.
        int lit = (before + 1) % 4;
        assertEquals(R.drawable.doc_pressed, shadowOf(((ImageView) dots.getChildAt(lit)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.doc_normal, shadowOf(((ImageView) dots.getChildAt((lit + 1) % 4)).getDrawable()).getCreatedFromResId());
    }

    static int shown(ImageView view) {
        // Returns 0 unless the drawable is a bitmap 160 pixels wide, so placeholder images never
        // match an expected colour.
        android.graphics.drawable.Drawable d = view.getDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 160
                ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(5, 5) : 0;
    }

    /** The device's SMS store: an inbox table, with the conversation delete of the messaging app. */
    public static class SmsProvider extends ContentProvider {
        /**
         * An in-memory database made in onCreate; each registration of the provider builds a new
         * instance, so every test starts with an empty inbox.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, body TEXT, date INTEGER)");
            return true;
        }

        /**
         * Every cursor the provider returns is kept so a test can check the app closed it. The
         * list is static, so cursors from earlier tests in the same sandbox stay in it; the
         * copy-on-write list can be iterated while another thread adds to it.
         */
        static final List<Cursor> handedOut = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored; every query reads the inbox table.
            Cursor cursor = db.query("inbox", projection, selection, args, null, null, sort);
            handedOut.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("inbox", null, values);
            // Always notifies the inbox uri, whatever uri was inserted into, so observers
            // registered on it hear of every new message.
            getContext().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Ignores the selection and deletes the whole thread named by the uri's last path
            // segment.
            return db.delete("inbox", "thread_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing, and no MIME type is reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static void receiveSms(String body, long date) {
        ContentValues sms = new ContentValues();
        // Every test message shares thread 7 and one sender, so deleting that thread removes all
        // of them, including messages without the app's mark.
        sms.put("thread_id", 7);
        sms.put("address", "1069000");
        sms.put("body", body);
        sms.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    @Test
    public void appSmsAreListedWithTimeAndBodyAndCleared() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        AccountsTest.loggedInUser("13200000001", "x");
        long now = System.currentTimeMillis() + 1000;
        // Dates rise by 1 ms each, which fixes the order; the newest, received last, is the first
        // row.
        receiveSms("【全民速送】您的订单已被接单", now);
        receiveSms("别的短信", now + 1);
        receiveSms("【全民速送】快递员已出发", now + 2);

        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.msg_recyclerview);
        // Only two of the three bodies carry the app's mark, so two rows; every cursor the app
        // opened for this must already be closed.
        waitFor("the messages", () -> list.getAdapter().getItemCount() == 2);
        for (Cursor read : SmsProvider.handedOut) {
            assertTrue(read.isClosed());
        }
        OrderLifeTest.pages(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("【全民速送】快递员已出发", ((TextView) first.findViewById(R.id.tv_msg_content)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_get_msg_time)).getText().length() > 0);

        // The right toolbar button clears the app's messages, both from the list and from the
        // store.
        click(messages, R.id.tb_btn_right);
        waitFor("the cleared list", () -> list.getAdapter().getItemCount() == 0);
        try (Cursor left = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://sms/inbox"), null, "body like '%_全民速送_%'", null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void aNewSmsVibratesAndDotsTheTitleUntilTheMessagesAreSeen() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        AccountsTest.loggedInUser("13200000002", "x");
        MainActivity main = main().get();
        assertEquals(View.GONE, main.findViewById(R.id.tb_red_doc).getVisibility());
        receiveSms("【全民速送】您的订单已送达", System.currentTimeMillis());
        // Insert's change notice reaches the app's observer; idling runs it, which sets the
        // new-message flag, shows the red dot and starts the vibrator.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.newSms);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_red_doc).getVisibility());
        assertTrue(shadowOf((android.os.Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        click(main, R.id.tb_ibtn_right);
        org.robolectric.shadows.ShadowActivity.IntentForResult toMessages = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyMsgActivity.class.getName(), toMessages.intent.getComponent().getClassName());
        // The messages screen is started for a result; even a cancelled result clears the flag and
        // hides the dot.
        assertEquals(334, toMessages.requestCode);
        shadowOf(main).receiveResult(toMessages.intent, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(MyApplication.newSms);
        assertEquals(View.GONE, main.findViewById(R.id.tb_red_doc).getVisibility());
    }

    /**
     * Both the type and the order id travel as strings in the message extras.
     */
    static UMessage push(String type, String orderId) {
        UMessage msg = new UMessage();
        msg.extra.put("type", type);
        if (orderId != null) {
            msg.extra.put("order_id", orderId);
        }
        return msg;
    }

    static void tap(UMessage msg) {
        Context app = RuntimeEnvironment.getApplication();
        // Calls the handler the app registered with the push SDK, as a tap on the notification
        // would.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tappedPushesOpenTheirScreens() {
        int sender = OrderLifeTest.user("13200000003", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        AccountsTest.logIn("13200000003", "abc123");
        // These types each open the order screen with the order the server returned and no dialog;
        // the order is fetched first, so the start is awaited.
        for (String type : new String[]{"0", "2", "3", "10", "11", "12"}) {
            tap(push(type, "" + orderId));
            waitFor("the order of push " + type, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // started takes the intent off the queue, so the next peek sees only what the next
            // push opens.
            Intent opened = started();
            assertEquals(OrderItemActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(orderId, ((Order) opened.getSerializableExtra("order")).getOrder_id());
            assertFalse(opened.getBooleanExtra("isViewDiag", true));
        }
        tap(push("1", "" + orderId));
        waitFor("the cancel request's order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Type 1 opens the same screen with the dialog flag on.
        assertTrue(started().getBooleanExtra("isViewDiag", false));

        tap(push("7", null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Types 7 and 8 open MainActivity on tabs 2 and 1; type 9 opens MyOrderActivity.
        assertEquals(2, home.getIntExtra("index", -1));
        tap(push("8", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started().getIntExtra("index", -1));
        tap(push("9", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyOrderActivity.class.getName(), started().getComponent().getClassName());

        // push 6 refreshes the user
        BackendFixture.user(backend(), sender).put("uname", "改过的名字");
        tap(push("6", null));
        waitFor("the refreshed user", () -> "改过的名字".equals(UserManager.getInstance().getUser().getUname()));

        // a push without an order id opens nothing
        tap(push("0", null));
        AppTestSupport.settle();
        assertNull(started());
    }

    @Test
    public void pushIndexPicksTheMainTab() {
        AccountsTest.loggedInUser("13200000004", "x");
        ActivityController<MainActivity> controller = main();
        // An index of 2 in a new intent checks the personal-centre radio button.
        controller.newIntent(new Intent().putExtra("index", 2));
        assertTrue(((android.widget.RadioButton) controller.get().findViewById(R.id.radio_btn_personal_center)).isChecked());
    }

    @Test
    public void arrivingPushesRouteOnlyWhileTheOrderScreenIsInFront() {
        int sender = OrderLifeTest.user("13200000005", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        AccountsTest.logIn("13200000005", "abc123");
        Context app = RuntimeEnvironment.getApplication();
        // a type that is no number is no push the app knows
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push("新订单", "" + orderId));
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push("0", "" + orderId));
        AppTestSupport.settle();
        assertNull(started());

        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, OrderItemActivity.class);
        // The faked task list puts the order screen on top; now type 0 refreshes the order and
        // opens it again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(front));
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push("0", "" + orderId));
        waitFor("the refreshed order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(OrderItemActivity.class.getName(), started().getComponent().getClassName());
    }
}
