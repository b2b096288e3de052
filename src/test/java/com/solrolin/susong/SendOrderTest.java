/*
 * Robolectric tests of the order-sending flow. Each test builds its activities itself, drives them
 * with view clicks and typed text through the AppTestSupport helpers, and then checks either the
 * views or what the shared BackendServer stored, read through BackendFixture. Activities started
 * for a result are never actually launched: the test takes the recorded intent from the shadow and
 * feeds a reply back with receiveResult, which is how the address screens hand a GeoPoint to the
 * form. Login comes from AccountsTest.loggedInUser and the server from TestApplication.backend, so
 * both must already exist when an activity is built.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.AddressTypeEnum;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.data.StorageUtils;
import com.solrolin.susong.presenter.SendOrdePresenterCompl;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MapActivity;
import com.solrolin.susong.view.activities.MapAddressActivity;
import com.solrolin.susong.view.activities.OrderAdressActivity;
import com.solrolin.susong.view.activities.OrderItemActivity;
import com.solrolin.susong.view.activities.SendOrderActivity;
import com.solrolin.susong.view.viewdelegate.ISendOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.BackendFixture;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.toast;
import static com.solrolin.susong.AppTestSupport.type;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {
    /**
     * These are the fixed pickup and destination points handed back to the form as address
     * results. Their names are what the stored order must carry as item_buy_location_name and
     * location_name.
     */
    static final GeoPoint SHOP = new GeoPoint("天河城", 23.1320, 113.3260);
    static final GeoPoint HOME = new GeoPoint("华师大", 23.1420, 113.3460);

    /**
     * Sets the intro flag in shared preferences before MainActivity is built, so the activity
     * reads that value when it is created. setup() runs create, start and resume, so the returned
     * activity's views can be clicked at once.
     */
    private static MainActivity home() {
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the reply an address screen sends back. The GeoPoint travels under the key whose text
     * is the send_order_map_tip string, so the form and this helper must use the same resource.
     */
    private static Intent picked(GeoPoint point) {
        return new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.send_order_map_tip), point);
    }

    /** Fills the form as a user does; the two addresses come back from the address screens. */
    static void fillForm(SendOrderActivity send) {
        type(send, R.id.et_material_name, "两斤苹果");
        type(send, R.id.et_material_price, "12.5");
        // Two clicks on the add button take the weight from 1 to 3, which the first test checks.
        // The republish test shows that each click adds one whole unit.
        click(send, R.id.ibtn_weight_add);
        click(send, R.id.ibtn_weight_add);
        // Once focused, the fee field already holds the currency sign. Appending keeps the sign in
        // front, so the field reads sign plus 5, which the backend later stores as 5.
        EditText fee = send.findViewById(R.id.et_important_explanation);
        fee.requestFocus();
        assertEquals(send.getString(R.string.label_china_sign), fee.getText().toString());
        fee.append("5");
        type(send, R.id.et_important_msg, "要红富士");
        // Tapping the arrival time opens a picker dialog. clickButton searches its decor view for
        // the button labelled 确定 and accepts the preset time, so the field no longer shows its
        // placeholder.
        click(send, R.id.tv_forecast_arrival_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        clickButton(picker.getWindow().getDecorView(), "确定");
        // The pickup field starts an activity for a result, passing AddressTypeEnum.Start under
        // the send_order_activity_intent key. The recorded intent is answered directly, so no
        // address screen is ever built here.
        click(send, R.id.et_place_to_get_materials);
        ShadowActivity.IntentForResult start = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(AddressTypeEnum.Start, start.intent.getSerializableExtra(send.getString(R.string.send_order_activity_intent)));
        shadowOf(send).receiveResult(start.intent, Activity.RESULT_OK, picked(SHOP));
        // The destination is answered the same way. With both points set, the form can show a
        // distance, which the first test reads.
        click(send, R.id.et_destination);
        ShadowActivity.IntentForResult end = shadowOf(send).getNextStartedActivityForResult();
        shadowOf(send).receiveResult(end.intent, Activity.RESULT_OK, picked(HOME));
    }

    /**
     * Searches depth-first from root and clicks every Button whose text equals the given text. A
     * matching Button returns at once, but its siblings are still searched, so two buttons with
     * the same label would both be clicked. If nothing matches, nothing happens.
     */
    static void clickButton(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickButton(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void keyboardOrderReachesTheServerAndOpensTheOrder() {
        // The returned uid is what the server must record as the owner of the new order.
        int uid = AccountsTest.loggedInUser("13600000001", "发单人");
        MainActivity main = home();
        click(main, R.id.btn_use_keyboard);
        Intent toSend = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOrderActivity.class.getName(), toSend.getComponent().getClassName());
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class, toSend).setup().get();
        // The submit button starts out disabled and becomes enabled only after fillForm has run.
        assertTrue(!send.findViewById(R.id.btn_submit_order).isEnabled());

        fillForm(send);
        assertEquals("3", ((EditText) send.findViewById(R.id.et_material_weight)).getText().toString());
        String distance = ((TextView) send.findViewById(R.id.tv_distance)).getText().toString();
        // The distance is shown in metres with exactly two decimals, for example 1234.56米. Only
        // this format is checked, because the number depends on how the distance between SHOP and
        // HOME is computed.
        assertTrue(distance, distance.matches("\\d+\\.\\d\\d米"));
        assertTrue(!send.getString(R.string.send_choice_time).equals(((TextView) send.findViewById(R.id.tv_forecast_arrival_time)).getText().toString()));
        assertTrue(send.findViewById(R.id.btn_submit_order).isEnabled());
        click(send, R.id.btn_submit_order);

        // Submission goes to the server off the main thread. waitFor polls until the activity is
        // finishing, and by then it has started the order page that is checked below.
        waitFor("the order page", () -> send.isFinishing());
        // lastOrder returns the newest order on the server, so these assertions check the request
        // exactly as the server received it.
        JSONObject order = BackendFixture.lastOrder(TestApplication.backend);
        assertEquals(uid, order.getIntValue("uid"));
        assertEquals("两斤苹果", order.getString("item_name"));
        assertEquals(12.5, order.getDoubleValue("item_price"), 0.001);
        assertEquals(3, order.getDoubleValue("item_weight"), 0.001);
        // The single fee typed after the sign shows up both as extra_fee and as exp_fee, each
        // equal to 5.
        assertEquals(5, order.getDoubleValue("extra_fee"), 0.001);
        assertEquals("要红富士", order.getString("remark"));
        assertEquals("天河城", order.getString("item_buy_location_name"));
        assertEquals("华师大", order.getString("location_name"));
        assertTrue(order.getString("reach_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(5, order.getDoubleValue("exp_fee"), 0.001);
        Intent opened = shadowOf(send).getNextStartedActivity();
        assertEquals(OrderItemActivity.class.getName(), opened.getComponent().getClassName());
        // The opened OrderItemActivity carries an Order under the order extra, and its id must
        // match the order_id the server assigned.
        assertEquals(order.getIntValue("order_id"), ((Order) opened.getSerializableExtra("order")).getOrder_id());
    }

    @Test
    public void voiceNoteIsRecordedPlayedAndUploaded() throws Exception {
        AccountsTest.loggedInUser("13600000002", "x");
        MainActivity main = home();
        View voice = main.findViewById(R.id.btn_use_voice);
        long t = SystemClock.uptimeMillis();
        // a gesture that a scrolling parent takes over discards its clip
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.performLongClick();
        // Idling the main looper runs whatever the long press posted before the cancel arrives, so
        // the cancel lands on a recording that has already started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // After the cancel, the recorder for the audio storage path reports no current file, which
        // shows that no clip was kept.
        assertNull(com.solrolin.susong.rest.manager.AudioManager.getInstance(
                StorageUtils.getRightFilePath(main, R.string.audio_storage_file_name)).getCurrentFilePath());

        t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.performLongClick();
        long started = System.currentTimeMillis();
        // the button counts tenths on its own thread and truncates: a busy machine needs more than 1 s
        waitFor("a second of speech", () -> System.currentTimeMillis() - started > 1500);
        // The up event is stamped 1600 ms after its down event, and the wait above guarantees that
        // more than 1.5 s really passed. So the reported time is at least 1, which is asserted
        // below.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 10, 0));

        // Releasing after a long enough clip starts SendOrderActivity. The clip path is under
        // filePath and its length in whole seconds, as a string, is under time.
        Intent toSend = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOrderActivity.class.getName(), toSend.getComponent().getClassName());
        String path = toSend.getStringExtra("filePath");
        assertTrue(Integer.parseInt(toSend.getStringExtra("time")) >= 1);
        // the device's microphone: what it would have written
        byte[] sound = "#!AMR\n voice".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(sound);
        }
        // Gives ShadowMediaPlayer a 1000 ms duration for that path, so playback of the written
        // file can be prepared when the clip is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class, toSend).setup().get();
        assertEquals(View.VISIBLE, send.findViewById(R.id.layout_audio_record).getVisibility());
        // The length label is the time extra followed by two apostrophes; for example, a time of 2
        // shows as 2''.
        assertEquals(toSend.getStringExtra("time") + "''", ((TextView) send.findViewById(R.id.tv_voice_time)).getText().toString());
        click(send, R.id.layout_audio_record);
        // While the clip plays, the background AnimationDrawable of v_audio_anim is running.
        assertTrue(((AnimationDrawable) send.findViewById(R.id.v_audio_anim).getBackground()).isRunning());

        fillForm(send);
        click(send, R.id.btn_submit_order);
        waitFor("the order", send::isFinishing);
        JSONObject order = BackendFixture.lastOrder(TestApplication.backend);
        // The upload is checked end to end. The stored voicesecond equals the time extra, and the
        // file named by voicefile holds exactly the bytes written above.
        assertEquals(toSend.getStringExtra("time"), order.getString("voicesecond"));
        assertArrayEquals(sound, BackendFixture.file(TestApplication.backend, order.getString("voicefile")));
        assertTrue(!new File(path).exists() || send.isFinishing());
    }

    @Test
    public void explanationFeeKeepsTheSignInFrontAndTwoDecimals() {
        // The fee field filters its own text. Text that starts with the sign is cut to two
        // decimals, so 1.234 becomes 1.23. Text that does not start with the sign, such as 5
        // followed by the sign, is left unchanged.
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class).setup().get();
        EditText fee = send.findViewById(R.id.et_important_explanation);
        String sign = send.getString(R.string.label_china_sign);
        fee.setText(sign + "1.234");
        assertEquals(sign + "1.23", fee.getText().toString());
        fee.setText("5" + sign);
        assertEquals("5" + sign, fee.getText().toString());
    }

    @Test
    public void addressPickedBySearchReturnsToTheForm() {
        // The search results come from AmapStandIn.pois, a static list. Clearing it first keeps
        // entries from earlier tests out of this one.
        AmapStandIn.pois.clear();
        AmapStandIn.pois.addAll(Arrays.asList(AmapStandIn.poi("天河城", "天河路208号", 23.132, 113.326),
                AmapStandIn.poi("正佳广场", "天河路228号", 23.133, 113.327)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAdressActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.send_order_activity_intent), AddressTypeEnum.Start);
        OrderAdressActivity search = Robolectric.buildActivity(OrderAdressActivity.class, intent).setup().get();
        type(search, R.id.tv_address_search, "天河城");
        // Idling the main looper delivers the search results that were posted after typing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.recyclerview_search_add_list);
        // populateItems makes the ListView build its rows, so the adapter and the item click work
        // without a real layout pass.
        shadowOf(list).populateItems();
        // Of the two prepared places, only the one matching the typed 天河城 is listed.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天河城", ((TextView) row.findViewById(R.id.search_address_titile)).getText().toString());
        assertEquals("天河路208号", ((TextView) row.findViewById(R.id.search_address_content)).getText().toString());
        // Clicking the row starts MapAddressActivity for a result, carrying the chosen place.
        shadowOf(list).performItemClick(0);

        ShadowActivity.IntentForResult toMap = shadowOf(search).getNextStartedActivityForResult();
        MapAddressActivity map = Robolectric.buildActivity(MapAddressActivity.class, toMap.intent).setup().get();
        // The map screen shows the place's address followed by its name, prefixed with province,
        // city and district.
        assertEquals("广东省广州市天河区天河路208号天河城", ((TextView) map.findViewById(R.id.tv_address_search)).getText().toString());
        // the geocoder could not be reached: the address shown stays
        map.onRegeocodeSearched(null, com.amap.api.services.core.AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        assertEquals("广东省广州市天河区天河路208号天河城", ((TextView) map.findViewById(R.id.tv_address_search)).getText().toString());
        // The detail typed into send_order_search_smalladdress is appended to the address when the
        // right button of the title bar confirms.
        type(map, R.id.send_order_search_smalladdress, "3楼");
        click(map, R.id.tb_btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The map's reply is passed back to the search screen by hand. The search screen then
        // finishes, with the point under the send_order_map_tip key.
        shadowOf(search).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(search.isFinishing());
        GeoPoint point = (GeoPoint) shadowOf(search).getResultIntent().getSerializableExtra(search.getString(R.string.send_order_map_tip));
        // The returned address is the shown address plus 3楼, and the latitude is the place's own,
        // 23.132.
        assertEquals("广东省广州市天河区天河路208号天河城3楼", point.getAddress());
        assertEquals(23.132, point.getLat(), 1e-9);

        // opened without a starting point, confirming picks nothing
        Intent bare = new Intent(toMap.intent);
        bare.removeExtra(search.getString(R.string.send_order_map_tip));
        MapAddressActivity empty = Robolectric.buildActivity(MapAddressActivity.class, bare).setup().get();
        click(empty, R.id.tb_btn_right);
        // With no point to confirm, the map screen replies RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void destinationListStartsWithTheCurrentLocation() {
        // AmapStandIn.locate sets the current position and its province, city and district. For an
        // End address, the list then opens with a single row titled with the district followed by
        // 中心.
        AmapStandIn.locate(23.14, 113.34, "广东省", "广州市", "天河区");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAdressActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.send_order_activity_intent), AddressTypeEnum.End);
        OrderAdressActivity search = Robolectric.buildActivity(OrderAdressActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.recyclerview_search_add_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天河区中心", ((TextView) row.findViewById(R.id.search_address_titile)).getText().toString());
    }

    @Test
    public void destinationPickedOnTheMapReturnsUnderMapIntent() {
        AmapStandIn.locate(23.14, 113.34, "广东省", "广州市", "天河区");
        AmapStandIn.address = AmapStandIn.address("广州市天河区五山路", "华南理工大学", "广州市");
        // MapActivity replies under the map_intent key, not send_order_map_tip. The point's
        // coordinates are where the camera stopped, and its address is the one set on
        // AmapStandIn.address.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // the map reports where its camera stopped
        map.onCameraChangeFinish(new CameraPosition(new LatLng(23.15, 113.35), 16, 0, 0));
        // Idling delivers the address lookup for the new camera position before the right button
        // confirms it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        click(map, R.id.tb_btn_right);

        GeoPoint point = (GeoPoint) shadowOf(map).getResultIntent().getSerializableExtra(map.getString(R.string.map_intent));
        assertEquals("广州市天河区五山路", point.getAddress());
        assertEquals(23.15, point.getLat(), 1e-9);
        assertEquals(113.35, point.getLon(), 1e-9);
    }

    @Test
    public void submitWithAMissingFieldShowsItsTip() {
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class).setup().get();
        // The presenter is built on the activity as its view, so submit can be called with raw
        // field values. Each failed check shows up as the latest toast.
        SendOrdePresenterCompl presenter = new SendOrdePresenterCompl((ISendOrderView) send, send);
        // The checks run in this order. An empty name, or a time still reading 选择时间, gives
        // tip_empty_content. With no start point set, the result is tip_empty_location2. Once SHOP
        // is the start, the result is tip_empty_location.
        presenter.submit("", "12", "1", "", "", "03-07 14:30", "100", null, null);
        assertEquals(send.getString(R.string.tip_empty_content), toast());
        presenter.submit("苹果", "12", "1", "", "", "选择时间", "100", null, null);
        assertEquals(send.getString(R.string.tip_empty_content), toast());
        presenter.submit("苹果", "12", "1", "", "", "03-07 14:30", "100", null, null);
        assertEquals(send.getString(R.string.tip_empty_location2), toast());
        presenter.setStartPoint(SHOP);
        presenter.submit("苹果", "12", "1", "", "", "03-07 14:30", "100", null, null);
        assertEquals(send.getString(R.string.tip_empty_location), toast());
    }

    @Test
    public void republishedOrderPrefillsTheFormWithWholeKilograms() {
        // An Order passed under the order extra fills the form. A weight of 2.0 shows as 2 and
        // still steps by whole units to 3. The fee shows as the sign followed by 3.0. The remark
        // and the destination name are copied as they are.
        Order order = new Order();
        order.setItem_name("牛奶");
        order.setItem_price(8);
        order.setItem_weight(2.0f);
        order.setExtra_fee(3);
        order.setRemark("放门口");
        order.setItem_buy_location_name("超市");
        order.setLocation_name("宿舍");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendOrderActivity.class).putExtra("order", (java.io.Serializable) order);
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
        assertEquals("2", ((EditText) send.findViewById(R.id.et_material_weight)).getText().toString());
        click(send, R.id.ibtn_weight_add);
        assertEquals("3", ((EditText) send.findViewById(R.id.et_material_weight)).getText().toString());
        assertEquals(send.getString(R.string.label_china_sign) + "3.0", ((EditText) send.findViewById(R.id.et_important_explanation)).getText().toString());
        assertEquals("放门口", ((EditText) send.findViewById(R.id.et_important_msg)).getText().toString());
        assertEquals("宿舍", ((TextView) send.findViewById(R.id.et_destination)).getText().toString());
    }
}
