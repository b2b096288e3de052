/*
 * Robolectric tests of paying for an order, the wallet, top-up, withdrawal, bank cards and bills.
 * Each test drives the activities with clicks and then reads the server's records through
 * BackendFixture. Users, orders, balances, cards and bills are created directly on the shared
 * BackendServer, so every test starts from a known state. The screens load from that server over
 * HTTP, which is why results are awaited with waitFor. AppTestSupport.serverRefusesRequests and
 * serverAcceptsRequests switch the server between failing and answering, so one test can check
 * both a failed and a successful request on the same screen.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.view.activities.AccountActivity;
import com.solrolin.susong.view.activities.BankCardActivity;
import com.solrolin.susong.view.activities.BindBankCardActivity;
import com.solrolin.susong.view.activities.GetBalanceActivity;
import com.solrolin.susong.view.activities.MyBillActivity;
import com.solrolin.susong.view.activities.MyWalletActivity;
import com.solrolin.susong.view.activities.PayMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendFixture;
import backend.BackendServer;

import static com.solrolin.susong.AppTestSupport.click;
import static com.solrolin.susong.AppTestSupport.settle;
import static com.solrolin.susong.AppTestSupport.toast;
import static com.solrolin.susong.AppTestSupport.type;
import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Every helper here uses the single server that TestApplication started.
     */
    static BackendServer backend() {
        return TestApplication.backend;
    }

    /** A sender with a grabbed order and the payment screen as agree-and-pay opens it. */
    static AccountActivity payScreen(String phone, double balance, int[] ids) {
        int sender = OrderLifeTest.user(phone, "发单人");
        BackendFixture.setBalance(backend(), sender, balance);
        int orderId = BackendFixture.newOrder(backend(), sender, "面包");
        // The courier's phone is 15 followed by the sender's phone from its third digit onward, so
        // each sender gets its own courier account.
        OrderLifeTest.grab(orderId, OrderLifeTest.courier("15" + phone.substring(2), "快递员"));
        // The created ids are returned through the array: ids[0] is the sender's uid and ids[1]
        // the order id, so the caller must pass an array of at least two elements.
        ids[0] = sender;
        ids[1] = orderId;
        AccountsTest.logIn(phone, "abc123");
        Order order = new Order();
        order.setOrder_id(orderId);
        order.setItem_name("面包");
        order.setItem_price(10);
        order.setExp_fee(5);
        order.setExtra_fee(2);
        // The money of 17 equals price 10 plus exp_fee 5 plus extra_fee 2, which the amount row
        // shows as ¥17.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("order", (java.io.Serializable) order).putExtra("choice", PaymentEnum.AliPay)
                .putExtra("money", 17f).putExtra("type", 1);
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    @Test
    public void orderIsPaidFromTheBalance() {
        int[] ids = new int[2];
        AccountActivity pay = payScreen("13400000001", 100, ids);
        assertEquals("支付金额 ¥17.00", amountRow(pay));
        // Commit stays disabled until a payment method is picked.
        assertFalse(pay.findViewById(R.id.btn_commit).isEnabled());
        click(pay, R.id.layout_pay_my_rest);
        click(pay, R.id.btn_commit);
        waitFor("the payment", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        JSONObject order = BackendFixture.order(backend(), ids[1]);
        assertEquals(1, order.getIntValue("pay_status"));
        // A balance of 100 minus 17 leaves 83, and the first bill listed for the sender has type
        // 2.
        assertEquals(83, BackendFixture.balance(backend(), ids[0]), 0.001);
        assertEquals(2, BackendFixture.bills(backend(), ids[0]).get(0).getIntValue("type"));
    }

    @Test
    public void tooLowABalanceAndARefusedPaymentLeaveTheOrderUnpaid() {
        int[] ids = new int[2];
        AccountActivity pay = payScreen("13400000002", 5, ids);
        click(pay, R.id.btn_check_my_rest);
        click(pay, R.id.btn_commit);
        // With a balance of 5 against 17, the refusal toast quotes the balance as 5.0 and the
        // screen stays open.
        waitFor("the refusal", () -> "您的余额为：5.0元，余额不足".equals(toast()));
        assertFalse(pay.isFinishing());

        // the order was paid meanwhile from elsewhere: the server refuses, the screen stays
        BackendFixture.setBalance(backend(), ids[0], 100);
        // Calls pay_by_balance straight on the server with the order id and uid, bypassing the
        // screen. The balance set just before lets that call succeed.
        BackendFixture.call(backend(), "order/pay_by_balance", "order_id", "" + ids[1], "uid", "" + ids[0]);
        click(pay, R.id.btn_commit);
        waitFor("the server's refusal", () -> "订单已支付".equals(toast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAndWechatStopWithoutPaying() {
        int[] ids = new int[2];
        AccountActivity pay = payScreen("13400000003", 100, ids);
        click(pay, R.id.layout_pay_ali);
        click(pay, R.id.btn_commit);
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        // The Ali path stops at a warning dialog about missing merchant settings.
        assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        click(pay, R.id.layout_pay_wechat);
        click(pay, R.id.btn_commit);
        assertEquals("服务器请求错误", toast());
        // settle lets pending work finish before the order is checked as still unpaid.
        settle();
        assertEquals(0, BackendFixture.order(backend(), ids[1]).getIntValue("pay_status"));
        assertFalse(pay.isFinishing());
        // PayTask answers a cancel status, 6001, for an empty order string.
        assertEquals("resultStatus={6001};memo={用户取消};result={}", new PayTask(pay).pay("", true));
    }

    @Test
    public void walletShowsTheBalanceAndOpensTheBills() {
        int uid = AccountsTest.loggedInUser("13400000004", "x");
        BackendFixture.setBalance(backend(), uid, 12.5);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // A balance of 12.5 is shown as ¥, a space, and two decimals.
        waitFor("the balance", () -> "\u00a5 12.50".equals(((TextView) wallet.findViewById(R.id.wallet_money)).getText().toString()));
        click(wallet, R.id.tb_btn_right);
        assertEquals(MyBillActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topUpCreatesADepositOrderAndTheBillingStandInLeavesItUnpaid() {
        int uid = AccountsTest.loggedInUser("13400000005", "x");
        PayMoneyActivity topUp = Robolectric.buildActivity(PayMoneyActivity.class).setup().get();
        click(topUp, R.id.btn_pay_money_next);
        assertEquals("请输入充值金额", toast());
        type(topUp, R.id.pay_money_count, ".");
        // An empty amount and a lone dot are both treated as no amount. Resetting the toasts lets
        // the second check see a new toast rather than the first one.
        ShadowToast.reset();
        click(topUp, R.id.btn_pay_money_next);
        assertEquals("请输入充值金额", toast());
        type(topUp, R.id.pay_money_count, "50");
        click(topUp, R.id.btn_pay_money_next);
        Intent toAccount = shadowOf(topUp).getNextStartedActivity();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, toAccount).setup().get();
        assertEquals("充值金额 ¥50.00", amountRow(account));
        // For a top-up, the row for paying from the balance is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.layout_pay_my_rest).getVisibility());
        click(account, R.id.layout_pay_wechat);
        click(account, R.id.btn_commit);
        // Waits until the newest deposit belongs to this user, because deposits from earlier tests
        // remain on the shared server.
        waitFor("the deposit order", () -> !BackendFixture.deposits(backend()).isEmpty()
                && BackendFixture.deposits(backend()).get(BackendFixture.deposits(backend()).size() - 1).getIntValue("uid") == uid);
        waitFor("the stand-in's answer", () -> "服务器请求错误".equals(toast()));
        JSONObject deposit = BackendFixture.deposits(backend()).get(BackendFixture.deposits(backend()).size() - 1);
        assertEquals(50, deposit.getDoubleValue("amount"), 0.001);
        // The deposit of 50 stays unpaid and the balance stays 0.
        assertFalse(deposit.getBooleanValue("paid"));
        assertEquals(0, BackendFixture.balance(backend(), uid), 0.001);
    }

    /** The texts of the payment screen's amount row, the screen's first row under its title bar. */
    static String amountRow(AccountActivity pay) {
        android.view.ViewGroup row = (android.view.ViewGroup) pay.findViewById(R.id.tv_account_money).getParent();
        // Asserts that the row is its parent's second child, index 1, so a changed layout fails
        // here instead of reading the wrong texts. The result joins the row's first two texts with
        // a space.
        assertEquals(1, ((android.view.ViewGroup) row.getParent()).indexOfChild(row));
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    static void addCard(int uid, String bank, String number) {
        // Adds the card on the server through card/add, with id 0 and a fixed holder name.
        BackendFixture.call(backend(), "card/add", "uid", "" + uid, "id", "0", "bank_name", bank, "bank_no", number, "username", "张三");
    }

    @Test
    public void withdrawalUsesTheFirstCardAndLowersTheBalance() {
        int uid = AccountsTest.loggedInUser("13400000006", "x");
        BackendFixture.setBalance(backend(), uid, 100);
        addCard(uid, "招商银行", "6225880112345678");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        click(wallet, R.id.wallet_get_balance);
        Intent toWithdraw = shadowOf(wallet).getNextStartedActivityForResult().intent;
        GetBalanceActivity withdraw = Robolectric.buildActivity(GetBalanceActivity.class, toWithdraw).setup().get();
        // The card number is masked to its first and last four digits, 6225****5678, and the
        // balance is shown with two decimals.
        waitFor("the card", () -> "6225****5678".equals(((TextView) withdraw.findViewById(R.id.tv_card_number)).getText().toString()));
        waitFor("the balance", () -> "100.00".equals(((TextView) withdraw.findViewById(R.id.tv_user_balance)).getText().toString()));

        // An amount of 150 is above the balance of 100 and is refused with 余额不足. An empty amount
        // gives 未填写完整信息.
        type(withdraw, R.id.et_input_money, "150");
        click(withdraw, R.id.btn_submit);
        assertEquals("余额不足", toast());
        type(withdraw, R.id.et_input_money, "");
        click(withdraw, R.id.btn_submit);
        assertEquals("未填写完整信息", toast());

        AppTestSupport.serverRefusesRequests();
        type(withdraw, R.id.et_input_money, "30");
        click(withdraw, R.id.btn_submit);
        waitFor("the failure", () -> "提现失败".equals(toast()));
        // After a failed request, the progress dialog is no longer showing and the screen stays
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(withdraw.isFinishing());

        AppTestSupport.serverAcceptsRequests();
        click(withdraw, R.id.btn_submit);
        waitFor("the withdrawal", withdraw::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // A balance of 100 minus 30 leaves 70. The first bill has type 1 and the amount as text
        // with two decimals.
        assertEquals(70, BackendFixture.balance(backend(), uid), 0.001);
        JSONObject bill = BackendFixture.bills(backend(), uid).get(0);
        assertEquals(1, bill.getIntValue("type"));
        assertEquals("30.00", bill.getString("amount"));
    }

    @Test
    public void bankCardsAreListedChosenAddedEditedAndRemoved() {
        int uid = AccountsTest.loggedInUser("13400000007", "x");
        addCard(uid, "招商银行", "6225880112345678");
        addCard(uid, "中国银行", "6216610212345678");
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_bankcard);
        waitFor("the cards", () -> list.getAdapter().getCount() == 2);

        // long press asks to delete and does not choose
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.layout_bankcard_msg).performLongClick();
        assertFalse(cards.isFinishing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        waitFor("the removal", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, BackendFixture.cards(backend(), uid).size());

        // add: bank from the list, number checked for 16 to 19 digits, holder
        click(cards, R.id.btn_add_card);
        BindBankCardActivity bind = AppTestSupport.next(cards, BindBankCardActivity.class);
        click(bind, R.id.layout_parent_bank);
        // Confirming the bank picker without moving it takes the entry it opens on.
        SendOrderTest.clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        assertEquals("中国工商银行", ((TextView) bind.findViewById(R.id.tv_input_parent_bank)).getText().toString());
        click(bind, R.id.layout_bankcard_number);
        android.support.v7.app.AlertDialog number = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.value_text)).setText("622588011234567");
        number.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("银行卡号输入格式有误", toast());
        click(bind, R.id.layout_bankcard_number);
        number = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.value_text)).setText("6222021234567890123");
        number.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        click(bind, R.id.layout_card_belongs);
        android.support.v7.app.AlertDialog holder = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) holder.findViewById(R.id.value_text)).setText("李四");
        holder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The right button of the title bar saves the card. The screen finishes once the server
        // has it, and the new card is stored second.
        click(bind, R.id.tb_btn_right);
        waitFor("the new card", bind::isFinishing);
        List<JSONObject> saved = BackendFixture.cards(backend(), uid);
        assertEquals(2, saved.size());
        assertEquals("中国工商银行", saved.get(1).getString("bank_name"));
        assertEquals("6222021234567890123", saved.get(1).getString("bank_no"));
        assertEquals("李四", saved.get(1).getString("username"));

        // edit the holder of the first card, then choose it
        shadowOf(cards).receiveResult(new Intent(cards, BindBankCardActivity.class), Activity.RESULT_OK, null);
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_tomodify).performClick();
        BindBankCardActivity edit = AppTestSupport.next(cards, BindBankCardActivity.class);
        click(edit, R.id.layout_card_belongs);
        holder = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) holder.findViewById(R.id.value_text)).setText("王五");
        holder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppTestSupport.serverRefusesRequests();
        click(edit, R.id.tb_btn_right);
        // With requests refused, the save shows the server's Unauthorized message and the screen
        // stays open.
        waitFor("the failed save", () -> "Unauthorized".equals(toast()));
        assertFalse(edit.isFinishing());
        AppTestSupport.serverAcceptsRequests();
        click(edit, R.id.tb_btn_right);
        waitFor("the edit", edit::isFinishing);
        assertEquals("王五", BackendFixture.cards(backend(), uid).get(0).getString("username"));

        // A plain click on a card's body chooses it. The list screen finishes with the BankCard
        // under choiceCard, and its id matches the first saved card.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_bankcard_msg).performClick();
        assertTrue(cards.isFinishing());
        BankCard chosen = (BankCard) shadowOf(cards).getResultIntent().getSerializableExtra("choiceCard");
        assertEquals(saved.get(0).getString("id"), chosen.getId());
    }

    @Test
    public void billsAreListedByTypeAndPaged() {
        int uid = AccountsTest.loggedInUser("13400000008", "x");
        // This makes 25 bills of type 1 and 2 of type 0. The first tab lists 2 and the second
        // lists 25, so tab 0 shows type 0 and tab 1 shows type 1.
        BackendFixture.addBills(backend(), uid, 1, 25);
        BackendFixture.addBills(backend(), uid, 0, 2);
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        RecyclerView income = (RecyclerView) bills.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerview_my_order);
        waitFor("the income bills", () -> income.getAdapter().getItemCount() == 2);

        ((ViewPager) bills.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView expend = (RecyclerView) bills.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerview_my_order);
        // Pages hold 20 rows, so the second tab first shows 20 of its 25 bills.
        waitFor("the first page", () -> expend.getAdapter().getItemCount() == 20);
        // the tab loads its first page when made and again when shown: both answers are in
        settle();
        OrderLifeTest.pages(expend);
        // Scrolling to the last loaded row, position 19, puts the list at its bottom before the
        // scroll manager is told the scroll has stopped.
        expend.scrollToPosition(19);
        OrderLifeTest.pages(expend);
        // Calling the scroll manager's idle-state handler directly has the same effect as the user
        // stopping at the bottom, which requests the next page.
        Runnable atBottom = () -> ((com.wangjie.androidbucket.support.recyclerview.layoutmanager.ABaseLinearLayoutManager) expend.getLayoutManager())
                .getRecyclerViewScrollManager().onScrollStateChanged(expend, RecyclerView.SCROLL_STATE_IDLE);
        // a page that fails to come takes its footer away and is asked for again next time
        View footer = bills.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.layout_footer);
        AppTestSupport.serverRefusesRequests();
        atBottom.run();
        waitFor("the failed page", () -> footer.getVisibility() == View.GONE);
        AppTestSupport.serverAcceptsRequests();
        OrderLifeTest.pages(expend);
        atBottom.run();
        // The retried page brings the remaining 5 rows: 20 plus 5 makes 25.
        waitFor("the next page", () -> expend.getAdapter().getItemCount() == 25);
        OrderLifeTest.pages(expend);
        String first = ((TextView) expend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bill_item_money)).getText().toString();
        // The first row's money text is 25.00, shown with two decimals.
        assertEquals("25.00", first);
    }
}
