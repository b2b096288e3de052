/*
 * Runs the order life cycle end to end under Robolectric against the shared in-process backend.
 * Covered are grabbing from the list, the sender agreeing or refusing, paying, buying, delivering
 * with the code, cancelling with and without a courier, listing with paging, commenting,
 * republishing, the detail screen and the map. Server state is built first through BackendFixture,
 * helpers such as user, courier, grab and order, then a user is logged in and the screen is built.
 * waitFor polls both the views and the server's order record (status, streams, balances). The
 * static helpers are reused by CourierTest, and getField reads private fields of the activities
 * under test.
 */
package com.solrolin.susong;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.view.activities.AccountActivity;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.OrderDetailToRobActivity;
import com.solrolin.susong.view.activities.OrderItemActivity;
import com.solrolin.susong.view.customviews.PinEntryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendFixture;
import backend.BackendServer;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.toast;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderLifeTest {

    static BackendServer backend() {
        return TestApplication.backend;
    }

    /**
     * Every account gets the password abc123, which the AccountsTest.logIn calls rely on.
     */
    static int user(String phone, String name) {
        return BackendFixture.addUser(backend(), phone, "abc123", name);
    }

    /**
     * Creates the user first and then promotes it on the server, returning the same uid.
     */
    static int courier(String phone, String name) {
        int uid = user(phone, name);
        BackendFixture.makeCourier(backend(), uid);
        return uid;
    }

    static JSONObject order(int id) {
        return BackendFixture.order(backend(), id);
    }

    /** The order screen as the app opens it: only the id, the rest is fetched. */
    static OrderItemActivity openOrder(int id, String status, boolean isViewDiag) {
        // Only the id and a NotPay state travel in the intent; the screen fetches the real order.
        OrderItemActivity item = Robolectric.buildActivity(OrderItemActivity.class, orderIntent(id, status, isViewDiag)).setup().get();
        // the screen's own order, not a late answer to an earlier test's screen
        waitFor("the order detail", () -> getField(item, "mOrder") != null
                && ((Order) getField(item, "mOrder")).getOrder_id() == id
                && ((TextView) item.findViewById(R.id.tv_materials_name)).getText().length() > 0);
        return item;
    }

    static Intent orderIntent(int id, String status, boolean isViewDiag) {
        Order order = new Order();
        order.setOrder_id(id);
        order.setState(OrderStateEnum.NotPay);
        return new Intent(RuntimeEnvironment.getApplication(), OrderItemActivity.class)
                .putExtra("order", (java.io.Serializable) order).putExtra("status", status).putExtra("isViewDiag", isViewDiag);
    }

    /**
     * Action buttons appear only after the fetched order arrives, so clicking before they are
     * visible would do nothing.
     */
    static void visibleThenClick(android.app.Activity activity, int id) {
        waitFor("the button", () -> activity.findViewById(id).getVisibility() == View.VISIBLE);
        click(activity, id);
    }

    static void grab(int orderId, int courier) {
        BackendFixture.call(backend(), "order/competition", "order_id", "" + orderId, "uid", "" + courier);
    }

    @Test
    public void courierGrabsAnOrderFromTheList() {
        int sender = user("13500000001", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "一杯奶茶");
        int courier = courier("13500000002", "快递员");
        AccountsTest.logIn("13500000002", "abc123");
        AmapStandIn.locate(23.13, 113.32, "广东省", "广州市", "天河区");
        SharedPreferencesUtils.setIsIntroOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grab button turns enabled only once the courier's state has loaded.
        waitFor("the rob button", () -> main.findViewById(R.id.btn_get_order).isEnabled());
        click(main, R.id.btn_get_order);

        RecyclerView list = main.findViewById(R.id.recyclerview_my_order);
        waitFor("the grab list", () -> list.getAdapter().getItemCount() > 0);
        // The list is detached from a real window; measuring and laying it out creates the row
        // view holders so position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        String distance = ((TextView) row.itemView.findViewById(R.id.tv_order_state)).getText().toString();
        // The distance row must show a number with two decimals in the fixed pattern.
        assertTrue(distance, distance.matches("距您\\d+\\.\\d\\d千米"));
        row.itemView.findViewById(R.id.btn_order_comment).performClick();

        OrderDetailToRobActivity rob = AppTestSupport.next(main, OrderDetailToRobActivity.class);
        visibleThenClick(rob, R.id.btn_commit);
        waitFor("the grab", rob::isFinishing);
        // After the grab the server names this courier in exp_uid and keeps status 0. The next
        // screen is the order screen in the courier's role, status extra "diliverman".
        assertEquals(courier, order(orderId).getIntValue("exp_uid"));
        assertEquals(0, order(orderId).getIntValue("status"));
        Intent opened = shadowOf(rob).getNextStartedActivity();
        assertEquals(OrderItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("diliverman", opened.getStringExtra("status"));
    }

    @Test
    public void grabbingATakenOrderShowsTheServersMessage() {
        int sender = user("13500000003", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "一杯奶茶");
        courier("13500000004", "快递员");
        // Another courier takes the order first, so the logged-in courier holds a listed copy that
        // is out of date.
        grab(orderId, courier("13500000005", "另一个快递员"));
        AccountsTest.logIn("13500000004", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailToRobActivity.class);
        Order listed = new Order();
        listed.setOrder_id(orderId);
        listed.setState(OrderStateEnum.WaitForRob);
        intent.putExtra("order", (java.io.Serializable) listed);
        OrderDetailToRobActivity rob = Robolectric.buildActivity(OrderDetailToRobActivity.class, intent).setup().get();
        waitFor("the detail", () -> ((TextView) rob.findViewById(R.id.tv_materials_name)).getText().length() > 0);
        // the listed copy still offers the grab: the detail fetched now says it is taken
        assertEquals(View.GONE, rob.findViewById(R.id.btn_commit).getVisibility());
        new com.solrolin.susong.presenter.OrderItemPresenterCompl(rob, listed, null, false).robOrder();
        waitFor("the refusal", () -> "该订单已被其他快递员抢走".equals(toast()));
    }

    @Test
    public void senderRefusesTheCourierAndLandsOnTheCancelTab() {
        int sender = user("13500000006", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000007", "快递员"));
        AccountsTest.logIn("13500000006", "abc123");
        OrderItemActivity item = openOrder(orderId, "sender", false);
        visibleThenClick(item, R.id.btn_refuse);
        // Refusing sets status 4 on the server and then opens MyOrderActivity.
        waitFor("the refusal", () -> order(orderId).getIntValue("status") == 4);
        waitFor("my orders", () -> shadowOf(item).peekNextStartedActivity() != null);
        Intent toOrders = shadowOf(item).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), toOrders.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MyOrderActivity> controller =
                Robolectric.buildActivity(MyOrderActivity.class, toOrders).setup();
        MyOrderActivity orders = controller.get();
        // The intent lands on tab 4, which is the cancel tab per the tab titles checked in the
        // paging test.
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.id_viewpager)).getCurrentItem());

        ((ViewPager) orders.findViewById(R.id.id_viewpager)).setCurrentItem(0);
        // A new intent with isOrderCancel 1 must move a running screen back to tab 4 from wherever
        // it was.
        controller.newIntent(new Intent().putExtra("isOrderCancel", 1));
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void senderAgreesAndGoesToPay() {
        int sender = user("13500000008", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000009", "快递员"));
        AccountsTest.logIn("13500000008", "abc123");
        OrderItemActivity item = openOrder(orderId, "sender", false);
        // The fixture order costs 17.00, and the payment screen receives that amount as a float
        // together with the order.
        assertEquals("¥17.00", ((TextView) item.findViewById(R.id.confirm_get_money)).getText().toString());
        visibleThenClick(item, R.id.btn_agree_and_pay);
        waitFor("the payment screen", () -> shadowOf(item).peekNextStartedActivityForResult() != null);
        Intent toPay = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals(AccountActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(17f, toPay.getFloatExtra("money", 0), 0.001);
        assertEquals(orderId, ((Order) toPay.getSerializableExtra("order")).getOrder_id());
    }

    @Test
    public void courierBuysDeliversAndConfirmsWithTheCode() {
        int sender = user("13500000010", "发单人");
        // The sender needs a balance for pay_by_balance; it starts at 100, and the order costs 17.
        BackendFixture.setBalance(backend(), sender, 100);
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        int courier = courier("13500000011", "快递员");
        grab(orderId, courier);
        BackendFixture.call(backend(), "order/pay_by_balance", "order_id", "" + orderId, "uid", "" + sender);
        AccountsTest.logIn("13500000011", "abc123");
        OrderItemActivity item = openOrder(orderId, "diliverman", false);

        visibleThenClick(item, R.id.btn_buy_and_diliver);
        // Buying moves the order to status 8 and the first stream entry to step 2.
        waitFor("the purchase", () -> order(orderId).getIntValue("status") == 8);
        assertEquals(2, order(orderId).getJSONArray("streams").getJSONObject(0).getIntValue("step"));

        visibleThenClick(item, R.id.btn_confirm_get_materials);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((PinEntryView) pin.findViewById(R.id.pin_entry_border)).setText("000000");
        pin.findViewById(R.id.btn_dialog_right).performClick();
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));
        assertEquals(8, order(orderId).getIntValue("status"));

        // The button is already visible here, so a plain click is enough.
        click(item, R.id.btn_confirm_get_materials);
        pin = ShadowDialog.getLatestDialog();
        ((PinEntryView) pin.findViewById(R.id.pin_entry_border)).setText(BackendFixture.orderCode(backend(), orderId));
        pin.findViewById(R.id.btn_dialog_right).performClick();
        waitFor("the confirmation", () -> order(orderId).getIntValue("status") == 6);
        assertEquals(4, order(orderId).getJSONArray("streams").getJSONObject(0).getIntValue("step"));
        // Confirmation sets status 6 and step 4, pays the courier the 17 held from the sender, and
        // counts one delivery.
        assertEquals(17, BackendFixture.balance(backend(), courier), 0.001);
        assertEquals(1, BackendFixture.user(backend(), courier).getJSONObject("extra").getIntValue("count_expressed"));
    }

    @Test
    public void buyingAnOrderCancelledMeanwhileShowsTheServersMessage() {
        int sender = user("13500000030", "发单人");
        BackendFixture.setBalance(backend(), sender, 100);
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000031", "快递员"));
        BackendFixture.call(backend(), "order/pay_by_balance", "order_id", "" + orderId, "uid", "" + sender);
        AccountsTest.logIn("13500000031", "abc123");
        OrderItemActivity item = openOrder(orderId, "diliverman", false);
        // The sender cancels after the courier's screen has loaded, so the screen still offers the
        // purchase the server now refuses.
        BackendFixture.call(backend(), "order/cancel", "order_id", "" + orderId, "uid", "" + sender);
        visibleThenClick(item, R.id.btn_buy_and_diliver);
        waitFor("the refusal", () -> "订单状态不能购买".equals(toast()));
        // Status stays 3, the state a cancel reaches once a courier holds the order.
        assertEquals(3, order(orderId).getIntValue("status"));
    }

    @Test
    public void senderConfirmsReceiptHimself() {
        int sender = user("13500000012", "发单人");
        BackendFixture.setBalance(backend(), sender, 100);
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000013", "快递员"));
        BackendFixture.call(backend(), "order/pay_by_balance", "order_id", "" + orderId, "uid", "" + sender);
        BackendFixture.call(backend(), "order/buy_and_dilivery", "order_id", "" + orderId, "uid", "0");
        AccountsTest.logIn("13500000012", "abc123");
        OrderItemActivity item = openOrder(orderId, "sender", false);
        visibleThenClick(item, R.id.btn_confirm_get_materials_r);
        waitFor("the confirmation", () -> order(orderId).getIntValue("status") == 6);
    }

    @Test
    public void cancellingWithoutACourierCancelsAtOnce() {
        int sender = user("13500000014", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        AccountsTest.logIn("13500000014", "abc123");
        // tapped before the order has arrived: nothing to cancel yet
        click(Robolectric.buildActivity(OrderItemActivity.class, orderIntent(orderId, "sender", false)).setup().get(), R.id.tb_btn_right);
        OrderItemActivity item = openOrder(orderId, "sender", false);
        click(item, R.id.tb_btn_right);
        // The dialog's right button confirms; without a courier the server cancels at once (status
        // 4) and the screen finishes with OrderCanceled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitFor("the cancellation", () -> order(orderId).getIntValue("status") == 4);
        waitFor("the screen to close", item::isFinishing);
        assertEquals(OrderItemActivity.OrderCanceled, shadowOf(item).getResultCode());
    }

    @Test
    public void cancellingWithACourierWaitsForHimAndHisAgreementRefunds() {
        int sender = user("13500000015", "发单人");
        BackendFixture.setBalance(backend(), sender, 100);
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000016", "快递员"));
        BackendFixture.call(backend(), "order/pay_by_balance", "order_id", "" + orderId, "uid", "" + sender);
        AccountsTest.logIn("13500000015", "abc123");
        OrderItemActivity item = openOrder(orderId, "sender", false);
        click(item, R.id.tb_btn_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        // With a courier attached the cancel only requests (status 3). The sender's paid 17 stays
        // held: 100 − 17 = 83.
        waitFor("the request", () -> order(orderId).getIntValue("status") == 3);
        assertEquals(83, BackendFixture.balance(backend(), sender), 0.001);

        AccountsTest.logIn("13500000016", "abc123");
        OrderItemActivity courierSide = openCanceling(orderId);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(courierSide.getString(R.string.dialog_content_cancal_order_feedback),
                ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.btn_dialog_right).performClick();
        // The courier's agreement sets status 4 and refunds the 17, bringing the balance back to
        // 100; the newest bill has type 3.
        waitFor("the agreement", () -> order(orderId).getIntValue("status") == 4);
        assertEquals(100, BackendFixture.balance(backend(), sender), 0.001);
        assertEquals(3, BackendFixture.bills(backend(), sender).get(0).getIntValue("type"));
    }

    /** The courier's screen as push type 1 opens it: the order with the cancel dialog flag. */
    static OrderItemActivity openCanceling(int orderId) {
        // Canceling state plus isViewDiag true makes the screen open the courier's agree-or-refuse
        // dialog by itself. The wait requires that dialog to be showing and to have its content
        // text view.
        Order order = new Order();
        order.setOrder_id(orderId);
        order.setState(OrderStateEnum.Canceling);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderItemActivity.class)
                .putExtra("order", (java.io.Serializable) order).putExtra("isViewDiag", true);
        OrderItemActivity item = Robolectric.buildActivity(OrderItemActivity.class, intent).setup().get();
        waitFor("the cancel dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        return item;
    }

    @Test
    public void courierRefusingTheCancellationRestoresTheOrder() {
        int sender = user("13500000017", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        grab(orderId, courier("13500000018", "快递员"));
        BackendFixture.call(backend(), "order/cancel", "order_id", "" + orderId, "uid", "" + sender);
        assertEquals(3, order(orderId).getIntValue("status"));
        AccountsTest.logIn("13500000018", "abc123");
        OrderItemActivity courierSide = openCanceling(orderId);
        // The left button refuses: the server restores status 0 and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        waitFor("the refusal", () -> order(orderId).getIntValue("status") == 0);
        assertTrue(courierSide.isFinishing());
    }

    /**
     * Exact 480x4000 specs lay out enough rows that positions near the end of a 25-item list get
     * view holders.
     */
    static void pages(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void myOrdersListsLoadsMoreAtTheBottomAndOpensTheRightOrder() {
        int sender = user("13500000019", "发单人");
        // 25 orders, more than the first page of 20, force a load-more.
        int[] ids = new int[25];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = BackendFixture.newOrder(backend(), sender, "物品" + i);
        }
        AccountsTest.logIn("13500000019", "abc123");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        android.support.design.widget.TabLayout tabs = orders.findViewById(R.id.id_tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(orders.getString(R.string.tab_cancel), tabs.getTabAt(4).getText().toString());
        RecyclerView list = (RecyclerView) ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.recyclerview_my_order);
        // settle after the first page keeps any late reply from refilling the adapter during the
        // scroll below.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        AppTestSupport.settle();

        pages(list);
        list.scrollToPosition(19);
        pages(list);
        // Reaching row 19 alone does not trigger loading. The layout manager's scroll manager is
        // told the scroll went idle at the bottom, which asks for the next page.
        list.getLayoutManager().scrollToPosition(19);
        ((com.wangjie.androidbucket.support.recyclerview.layoutmanager.ABaseLinearLayoutManager) list.getLayoutManager())
                .getRecyclerViewScrollManager().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 25);
        pages(list);
        list.scrollToPosition(22);
        pages(list);
        list.findViewHolderForAdapterPosition(22).itemView.performClick();
        Intent opened = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderItemActivity.class.getName(), opened.getComponent().getClassName());
        // newest first: row 22 is the third order made
        assertEquals(ids[2], ((Order) opened.getSerializableExtra("order")).getOrder_id());
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsOwnOrderHas() {
        Order near = new Order();
        near.setState(OrderStateEnum.WaitForRob);
        near.setDistance(1500);
        Order unmeasured = new Order();
        unmeasured.setState(OrderStateEnum.WaitForRob);
        Order toComment = new Order();
        toComment.setState(OrderStateEnum.WaitComment);
        com.solrolin.susong.view.adapters.CommonOrderListAdapter adapter = new com.solrolin.susong.view.adapters.CommonOrderListAdapter(
                new java.util.ArrayList<>(java.util.Arrays.asList(near, unmeasured, toComment)));
        com.solrolin.susong.view.holders.CommonOrderViewHolder row =
                adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // One holder is bound to three orders in turn, so views a previous order set visible must
        // be reset. A distance of 1500 shows the distance, and an order with no distance hides it.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.tvDiliverDistance.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.tvDiliverDistance.getVisibility());
        // nobody is logged in: the order waiting for its comment offers none
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.GONE, row.btnOrderComment.getVisibility());
    }

    @Test
    public void orderDetailShowsTimelineOtherPartyFeesAndPlaysTheVoiceNote() throws Exception {
        int sender = user("13500000020", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        // Arbitrary bytes served as the voice file; the playback check compares them byte for byte
        // after download.
        byte[] voice = "#!AMR\n note".getBytes("ISO-8859-1");
        BackendFixture.attachVoice(backend(), orderId, voice, 3);
        grab(orderId, courier("13500000021", "王师傅"));
        AccountsTest.logIn("13500000020", "abc123");
        OrderItemActivity item = openOrder(orderId, "sender", false);

        waitFor("the courier", () -> "王师傅".equals(((TextView) item.findViewById(R.id.tv_diliveryman_name)).getText().toString()));
        assertEquals(View.VISIBLE, item.findViewById(R.id.layout_diliveryman_photo).getVisibility());
        // A new courier shows a work count of 0. Only the receive step of the timeline is enabled,
        // and the pay step is not.
        assertEquals("0", ((TextView) item.findViewById(R.id.tv_diliveryman_work_count)).getText().toString());
        assertTrue(item.findViewById(R.id.iv_state_diliverman_receive).isEnabled());
        assertTrue(!item.findViewById(R.id.iv_state_diliverman_pay).isEnabled());
        assertTrue(((TextView) item.findViewById(R.id.tv_time_diliverman_receive)).getText().length() > 0);
        click(item, R.id.ibtn_diliveryman_phonecall);
        // The call dialog's left button places the call to the courier's own phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        Intent call = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13500000021", call.getDataString());

        // Price, fee, distance and remark come from the fixture order as it was created.
        assertEquals("¥5.00", ((TextView) item.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("¥2.00", ((TextView) item.findViewById(R.id.tv_important_msg)).getText().toString());
        assertEquals("2.00公里", ((TextView) item.findViewById(R.id.tv_distance_value)).getText().toString());
        assertEquals("快点", ((TextView) item.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.layout_audio_record).getVisibility());
        click(item, R.id.layout_audio_record);
        java.io.File downloaded = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "voice");
        // The note downloads into the file voice under external storage; the wait ends when the
        // full length is written, before the bytes are compared.
        waitFor("the voice note", () -> downloaded.length() == voice.length);
        org.junit.Assert.assertArrayEquals(voice, java.nio.file.Files.readAllBytes(downloaded.toPath()));
        // Playback is shown by an AnimationDrawable background on the animation view.
        waitFor("playback", () -> item.findViewById(R.id.v_audio_anim).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
    }

    /** The sender's WaitComment tab, showing the one order delivered to him. */
    static RecyclerView waitingForComment(String sender, String courier) {
        int orderId = BackendFixture.newOrder(backend(), user(sender, "发单人"), "面包");
        grab(orderId, courier(courier, "快递员"));
        // The fixture's confirm call completes the delivery, so the order waits for the sender's
        // comment.
        BackendFixture.call(backend(), "order/confirm", "order_id", "" + orderId, "valicode", "888888");
        AccountsTest.logIn(sender, "abc123");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ((ViewPager) orders.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) orders.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerview_my_order);
        waitFor("the WaitComment tab", () -> list.getAdapter().getItemCount() == 1);
        pages(list);
        return list;
    }

    /** Four stars overall, five for speed and three for service. */
    static void comment(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_order_comment).getVisibility());
        row.findViewById(R.id.btn_order_comment).performClick();

        // Rating takes two dialogs: the overall stars first, then speed and service, each closed
        // by its OK button.
        Dialog stars = ShadowDialog.getLatestDialog();
        ((RatingBar) stars.findViewById(R.id.ratingbar_almost)).setRating(4);
        stars.findViewById(R.id.btn_dialog_ok).performClick();
        Dialog speedAndService = ShadowDialog.getLatestDialog();
        ((RatingBar) speedAndService.findViewById(R.id.ratingbar_speed)).setRating(5);
        ((RatingBar) speedAndService.findViewById(R.id.ratingbar_service)).setRating(3);
        speedAndService.findViewById(R.id.btn_dialog_ok).performClick();
    }

    @Test
    public void senderCommentsAFinishedDelivery() {
        RecyclerView list = waitingForComment("13500000022", "13500000023");
        int orderId = BackendFixture.lastOrder(backend()).getIntValue("order_id");
        int courier = order(orderId).getIntValue("exp_uid");
        comment(list);
        // The comment sets is_commented 1 and status 2, and the tab reloads empty. The courier's
        // stars equal the overall rating given, 4.
        waitFor("the comment", () -> order(orderId).getIntValue("is_commented") == 1);
        assertEquals(2, order(orderId).getIntValue("status"));
        waitFor("the refreshed tab", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(4.0, Double.parseDouble(BackendFixture.user(backend(), courier).getJSONObject("extra").getString("stars")), 0.001);
    }

    @Test
    public void aCommentTheServerRefusesIsToldAndItsProgressCloses() {
        RecyclerView list = waitingForComment("13500000032", "13500000033");
        int orderId = BackendFixture.lastOrder(backend()).getIntValue("order_id");
        // commented meanwhile from another phone
        BackendFixture.call(backend(), "order/comment", "order_id", "" + orderId, "content", "", "stars", "5", "stars1", "5", "stars2", "5");
        comment(list);
        waitFor("the refusal", () -> "订单评价失败".equals(toast()));
        // After the refusal toast, the progress dialog must be closed, not left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishedOrderDetailRepublishesIntoAPrefilledForm() {
        int sender = user("13500000024", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        AccountsTest.logIn("13500000024", "abc123");
        Order listed = new Order();
        listed.setOrder_id(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.solrolin.susong.view.activities.OrderDetailActivity.class)
                .putExtra("order", (java.io.Serializable) listed);
        com.solrolin.susong.view.activities.OrderDetailActivity detail =
                Robolectric.buildActivity(com.solrolin.susong.view.activities.OrderDetailActivity.class, intent).setup().get();
        waitFor("the detail", () -> "面包".equals(((TextView) detail.findViewById(R.id.tv_materials_name)).getText().toString()));
        // The detail shows the fixture price of 17.00.
        assertEquals("¥17.00", ((TextView) detail.findViewById(R.id.tv_order_need_money)).getText().toString());
        // The toolbar's right button starts SendOrderActivity; building it from that intent must
        // prefill the material and the destination.
        click(detail, R.id.tb_btn_right);
        Intent resend = shadowOf(detail).getNextStartedActivity();
        com.solrolin.susong.view.activities.SendOrderActivity form =
                Robolectric.buildActivity(com.solrolin.susong.view.activities.SendOrderActivity.class, resend).setup().get();
        assertEquals("面包", ((TextView) form.findViewById(R.id.et_material_name)).getText().toString());
        assertEquals("华师大", ((TextView) form.findViewById(R.id.et_destination)).getText().toString());
    }

    @Test
    public void cancelledOwnOrderOffersRepublish() {
        int sender = user("13500000025", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        BackendFixture.call(backend(), "order/cancel", "order_id", "" + orderId, "uid", "" + sender);
        AccountsTest.logIn("13500000025", "abc123");
        Order listed = new Order();
        listed.setOrder_id(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailToRobActivity.class).putExtra("order", (java.io.Serializable) listed);
        OrderDetailToRobActivity rob = Robolectric.buildActivity(OrderDetailToRobActivity.class, intent).setup().get();
        // For a cancelled order of its own, the button turns into republish once the detail
        // arrives, and it opens SendOrderActivity.
        waitFor("the republish button", () -> rob.findViewById(R.id.btn_commit).getVisibility() == View.VISIBLE);
        assertEquals(rob.getString(R.string.btn_republish), ((TextView) rob.findViewById(R.id.btn_commit)).getText().toString());
        click(rob, R.id.btn_commit);
        assertEquals(com.solrolin.susong.view.activities.SendOrderActivity.class.getName(),
                shadowOf(rob).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courierIsShownOnTheMapAndFollowedEvery30Seconds() {
        int sender = user("13500000026", "发单人");
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        int courier = courier("13500000027", "快递员");
        AccountsTest.logIn("13500000026", "abc123");
        // before a courier has taken an order, its owner's call marker opens a window naming no one
        Order untaken = new Order();
        // An order with only the owner's uid and no courier; the courier marker's info window must
        // still be built.
        untaken.setUid(sender);
        com.solrolin.susong.view.activities.OrderMapActivity alone = Robolectric.buildActivity(com.solrolin.susong.view.activities.OrderMapActivity.class,
                new Intent().putExtra("order", (java.io.Serializable) untaken)).setup().get();
        org.junit.Assert.assertNotNull(alone.getInfoWindow((com.amap.api.maps2d.model.Marker) getField(alone, "mCourierMark")));
        grab(orderId, courier);
        OrderItemActivity item = openOrder(orderId, "sender", false);
        waitFor("the courier", () -> ((TextView) item.findViewById(R.id.tv_diliveryman_name)).getText().length() > 0);
        // The link to the courier's location is shown once a courier holds the order.
        assertTrue(item.findViewById(R.id.tv_link_to_diliverman_location).isShown());
        click(item, R.id.tv_link_to_diliverman_location);
        Intent toMap = shadowOf(item).getNextStartedActivity();
        assertEquals(com.solrolin.susong.view.activities.OrderMapActivity.class.getName(), toMap.getComponent().getClassName());
        com.solrolin.susong.view.activities.OrderMapActivity map =
                Robolectric.buildActivity(com.solrolin.susong.view.activities.OrderMapActivity.class, toMap).setup().get();

        // the courier's own app reports his fix
        AccountsTest.logIn("13500000027", "abc123");
        // Logged in as the courier, the app reports this position to the server, and the wait sees
        // lat 23.2 stored.
        AmapStandIn.locate(23.2, 113.4, "广东省", "广州市", "天河区");
        waitFor("the reported fix", () -> "23.2".equals(BackendFixture.user(backend(), courier).getJSONObject("extra").getString("lat")));
        // Advancing the clock 31 seconds passes the map's 30-second refresh, so it fetches the
        // courier's new position into mOrder.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        waitFor("the new position", () -> {
            Order shown = (Order) getField(map, "mOrder");
            return shown.getDiliverman() != null && shown.getDiliverman().getExtra().getLat() == 23.2;
        });

        // the courier navigates from his own fix to the destination with AMap's app
        AmapStandIn.locate(23.13, 113.32, "广东省", "广州市", "天河区");
        com.solrolin.susong.view.activities.OrderMapActivity courierMap =
                Robolectric.buildActivity(com.solrolin.susong.view.activities.OrderMapActivity.class, toMap).setup().get();
        // With checkActivities on, Robolectric refuses starts that nothing resolves, so the
        // navigation tap shows a toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(courierMap, R.id.tb_btn_right);
        assertEquals("请先安装高德地图", toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(courierMap, R.id.tb_btn_right);
        Intent navigation = shadowOf(courierMap).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // The navigation intent targets AMap's package. It starts from the courier's current
        // position, 23.13/113.32, and ends at the order's destination coordinates and encoded
        // name.
        assertTrue(navigation.getDataString().startsWith("androidamap://route?sourceApplication=amap&slat=23.13&slon=113.32"));
        assertTrue(navigation.getDataString().contains("&dlat=23.142&dlon=113.346&dname=" + android.net.Uri.encode("华师大")));
    }

    /**
     * Looks only at fields declared on the target's own runtime class, not its superclasses. Any
     * reflection failure becomes an IllegalStateException so callers need no checked handling.
     */
    static Object getField(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
