/*
 * Covers the shopping flow of the old-version store. Cart rows are written straight to App.db, and
 * the cart is reached through the module router and the store's title bar. An order is submitted
 * after the address dialog is filled, then it is listed, opened and paid. Each test logs in a
 * newly registered buyer with its own phone number, so orders never mix between tests, and
 * tearDown restores App's user, session and version flag. follow checks each screen change by
 * class and builds the activity that was asked for.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.OrderBuyBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** Test-only payment stand-in that answers paid; the one in stubs/ always answers unpaid. */
    @Implements(com.alipay.a.a.class)
    public static class PaidAlipay {
        private Handler handler;

        @Implementation
        protected void __constructor__(Activity activity, Handler handler) {
            this.handler = handler;
        }

        @Implementation
        protected void a(String orderSn, String title, String desc, String amount, String notifyUrl) {
            // Posts message 1 with this fixed result string to the handler at once; the test that
            // installs this shadow expects the paid outcome from it.
            handler.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
        }
    }

    /**
     * Gives each setUp a new phone number: the first is "1390000" + 1800 = 13900001800, the next
     * 13900001801, so registration never meets an existing user.
     */
    private static int phones;

    @Before
    public void setUp() {
        TestBackend.get();
        String phone = "1390000" + (1800 + phones++);
        LoginTest.register(phone, "buyer" + phone, "secret1");
        ResultBO login = LoginTest.logIn(phone, "secret1");
        // The login reply's resultData is the user's JSON; putting it and its session key into App
        // logs the app in without the Login screen.
        App.user = JsonUtil.fromJson(login.getResultData(), UserBO.class);
        App.sessionKey = App.user.getSessionKey();
        // With a null condition the call empties the cart table, so rows from an earlier test do
        // not add to the totals.
        App.db.deleteByWhere(OrderBuyBO.class, null);
    }

    @After
    public void tearDown() {
        App.user = null;
        App.sessionKey = null;
        // openCart sets the flag to false, so it is put back here for later tests.
        App.isNewVersion = true;
    }

    private static void putInCart(int goodId, String name, double price, int count) {
        OrderBuyBO row = new OrderBuyBO();
        row.setOrderId(goodId);
        row.setProductName(name);
        row.setProductPrice(price);
        row.setBuycount(count);
        App.db.save(row);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The store screen of the old version, opened by the module router, then its cart. */
    private static ConfirmOrder openCart() {
        // A bare Activity only gives the router something to start from, so follow can read what
        // it started.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before routing, so that module 4 leads to the old-version TabStore asserted next.
        App.isNewVersion = false;
        AppUtils.jumpToModule(start, 4, 1, null, null, null, null, false);
        TabStore store = follow(start, TabStore.class);
        // the cart icon is big enough to see on the title bar, not a dot
        assertTrue(((android.widget.ImageButton) store.findViewById(R.id.right_titlebar_layout)).getDrawable().getIntrinsicWidth() >= 24);
        store.findViewById(R.id.right_titlebar_layout).performClick();
        return follow(store, ConfirmOrder.class);
    }

    private static Dialog fillAddress(ConfirmOrder page, String name, String tel, String addr) {
        // The confirm button opens the address dialog, which is the latest dialog shown; the
        // dialog's own confirm button submits the order.
        page.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_tel)).setText(tel);
        ((TextView) dialog.findViewById(R.id.et_addr)).setText(addr);
        dialog.findViewById(R.id.confirm_btn).performClick();
        return dialog;
    }

    private static ListView ordersOf(Order page) {
        ListView list = (ListView) page.findViewById(R.id.order_lv);
        // The list fills after the backend replies, so this waits for a first row and times out if
        // the buyer has no orders.
        TestBackend.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** An order made through the cart, then opened from the order list the Me tab opens. */
    private static OrderInfo submitAndOpenOrder() {
        // 2 × 9.9 gives 19.80, the amount later expected on the order screen and the pay screen.
        putInCart(103, "兴化米粉", 9.9, 2);
        ConfirmOrder cart = openCart();
        // layout_a is shown only once the cart has goods, as the empty-cart check at the end also
        // asserts.
        TestBackend.await(() -> cart.findViewById(R.id.layout_a).isShown());
        fillAddress(cart, "张三", "13900001234", "城厢区文献路1号");
        TestBackend.await(cart::isFinishing);
        Order orders = Robolectric.buildActivity(Order.class).setup().get();
        ListView list = ordersOf(orders);
        // Row 0 is the only order this buyer has.
        shadowOf(list).performItemClick(0);
        OrderInfo info = follow(orders, OrderInfo.class);
        TestBackend.await(() -> info.findViewById(R.id.order_pay_btn).isShown());
        return info;
    }

    @Test
    public void twoGoodsInTheCartAreTotalledAndSubmittedAndTheOrderIsListedUnpaid() {
        putInCart(101, "莆田卤面", 12.5, 2);
        putInCart(102, "荔枝肉", 28, 1);
        ConfirmOrder page = openCart();
        TextView total = (TextView) page.findViewById(R.id.totalPrice_tv);
        // 12.5 × 2 + 28 × 1 = 53.0, awaited because the total appears after the page loads.
        TestBackend.await(() -> "53.0元".equals(total.getText().toString()));
        ListView rows = (ListView) page.findViewById(R.id.order_lv);
        // getView builds a row view for item 0 on the same adapter; its plus button raises the
        // count to 3, so the total becomes 53.0 + 12.5 = 65.5, updated without waiting.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_plus_btn).performClick();
        assertEquals("65.5元", total.getText().toString());
        assertEquals(3, ((OrderBuyBO) rows.getAdapter().getItem(0)).getBuycount());

        fillAddress(page, "张三", "13900001234", "城厢区文献路1号");
        TestBackend.await(page::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // A successful submit empties the local cart.
        assertTrue(App.db.findAll(OrderBuyBO.class).isEmpty());

        // Opened on tab 0, which lists the new unpaid order; the paid tab then shows only the
        // empty view.
        Order orders = Robolectric.buildActivity(Order.class, new Intent().putExtra("Tab", 0)).setup().get();
        ListView list = ordersOf(orders);
        assertEquals(1, list.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(0);
        // The title names the first good and counts kinds of goods, not units: two kinds here,
        // although four units were bought.
        assertEquals("莆田卤面 等2种商品", row.get("title"));
        // The detail ends with the submitted total, formatted with two decimals.
        assertTrue(row.get("detail").endsWith("65.50元"));
        orders.findViewById(R.id.order_paid_tab).performClick();
        TestBackend.await(() -> orders.findViewById(R.id.order_empty_tv).isShown());
    }

    @Test
    public void payingIsRefusedByThePaymentStandInAndTheUnpaidTabOpens() {
        OrderInfo info = submitAndOpenOrder();
        assertTrue(((TextView) info.findViewById(R.id.order_info_tv)).getText().toString().contains("19.80元"));
        info.findViewById(R.id.order_pay_btn).performClick();
        ConfirmOrderAll pay = follow(info, ConfirmOrderAll.class);
        assertEquals("19.80元", ((TextView) pay.findViewById(R.id.pay_money_tv)).getText().toString());
        pay.findViewById(R.id.pay_btn).performClick();
        // The pay page finishes itself and starts the order list, which follow reads below.
        TestBackend.await(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Order orders = follow(pay, Order.class);
        // After a refused payment the list opens on the unpaid tab, still holding the order.
        assertTrue(orders.findViewById(R.id.order_unpaid_tab).isSelected());
        assertEquals(1, ordersOf(orders).getAdapter().getCount());
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.a")
    public void aPaidAnswerOpensThePaidTab() {
        OrderInfo info = submitAndOpenOrder();
        info.findViewById(R.id.order_pay_btn).performClick();
        ConfirmOrderAll pay = follow(info, ConfirmOrderAll.class);
        pay.findViewById(R.id.pay_btn).performClick();
        TestBackend.await(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follow(pay, Order.class).findViewById(R.id.order_paid_tab).isSelected());
    }

    @Test
    public void theRefundNoticeOpensTheOrderList() {
        Intent intent = new Intent(App.getAppContext(), ReimburseSuccess.class)
                .putExtra("applyReimburseSucceedMsg", "退款19.80元已退回");
        ReimburseSuccess page = Robolectric.buildActivity(ReimburseSuccess.class, intent).setup().get();
        // The message extra is shown as it was given.
        assertEquals("退款19.80元已退回", ((TextView) page.findViewById(R.id.apply_reimburse_succeed_tv)).getText().toString());
        page.findViewById(R.id.checkout_order_btn).performClick();
        follow(page, Order.class);
        // The page stays open after it starts the order list.
        assertFalse(page.isFinishing());
    }

    @Test
    public void noAddressNoLoginAndAnEmptyCartAreRefused() {
        putInCart(101, "莆田卤面", 12.5, 1);
        ConfirmOrder page = openCart();
        TestBackend.await(() -> page.findViewById(R.id.layout_a).isShown());
        // An address made only of a space is refused, and the dialog stays open.
        Dialog dialog = fillAddress(page, "张三", "13900001234", " ");
        // a new buyer has no saved address: the list's progress view goes away
        TestBackend.await(() -> dialog.findViewById(R.id.addr_progress).getVisibility() == View.GONE);
        assertEquals("请输入联系地址", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Asks the backend directly, so it proves that no order was created.
        assertTrue(orderList().isEmpty());

        // With no user, confirming is refused before any dialog and the Login screen is started
        // instead.
        App.user = null;
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Empties the cart so the next opening finds no goods.
        App.db.deleteByWhere(OrderBuyBO.class, null);
        ConfirmOrder empty = openCart();
        TestBackend.await(() -> "没有相关购物商品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.findViewById(R.id.layout_a).isShown());
    }

    private static List<?> orderList() {
        // Sends an empty parameter map and parses the reply's resultData as a plain list of
        // orders.
        ResultBO reply = JsonUtil.fromJson(ApiClient.postSync(RequestCodec.encode(ServiceInterface.getOrderList,
                new HashMap<String, Object>()), ServiceInterface.getOrderList), ResultBO.class);
        return JsonUtil.fromJson(reply.getResultData(), List.class);
    }
}
