/*
 * Robolectric tests of orders the driver creates and reviews: the create form for each order type,
 * place search through POIActivity, delivery pricing, the receiver-address form, delivery
 * settlement, the history list with rating, and the trip trace. Helpers put a driver on duty at a
 * fixed position, then drive CreateOrder by filling fields, picking places (the POI result is
 * passed back to the form by hand), and pressing 下一步 until the price arrives. Later checks read
 * the order history through the home's button, find rows by order id, read the id list
 * OrderInfoDao stores, and read private trace lists of OrderDetailActivity by reflection. Host
 * starts and stops around each test.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.com.zaldano.bean.OrderBean;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.newActivity.activity.OrderDetailActivity;
import cn.com.zaldano.newActivity.bean.LatLngBean;
import cn.com.zaldano.order.CreateOrder;
import cn.com.zaldano.order.ModifyOrderActivity;
import cn.com.zaldano.order.OrderDetail;
import cn.com.zaldano.order.OrderListActivity;
import cn.com.zaldano.order.ReadyDJActivity;
import cn.com.zaldano.util.MyPreference;

/** Orders the driver creates and reviews: create by type, address search, receiver, delivery settlement, history, rating, trace. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** 张师傅 logs in at 文化广场 and goes on duty for 代驾 and 配送. */
    private static MainActivity onDuty() {
        // Ticks the ck1 and ck4 boxes of the duty screen.
        return onDuty("13800000001", R.id.ck1, R.id.ck4);
    }

    private static MainActivity onDuty(String username, int... types) {
        // The position is set before login, so MyService reports it once the services run.
        Host.fix(43.8852, 125.3219);
        StartTest.login(username, "123456");
        MainActivity main = Host.next(MainActivity.class);
        main.findViewById(R.id.btshangban).performClick();
        SelectorYwActivity duty = Host.next(SelectorYwActivity.class);
        // Each id passed is clicked once, toggling that box.
        for (int type : types) {
            duty.findViewById(type).performClick();
        }
        duty.findViewById(R.id.bt).performClick();
        // Duty is on only when the duty screen has finished; the services run only after that.
        Host.waitFor(duty::isFinishing);
        // the system runs the services the app asked for: on duty, MyService locates the phone (position, address, city)
        Host.runServices();
        return main;
    }

    /** Taps an address field, then in POIActivity searches the keyword and picks the first place (null: the first history entry). */
    private static POIActivity pick(Activity form, int field, String keyword) {
        form.findViewById(field).performClick();
        // The request is read before the POI screen is taken, so its intent can be matched with
        // the result below.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        POIActivity poi = Host.next(POIActivity.class);
        // A null keyword picks item 0 of the history list lv2 instead of searching.
        if (keyword == null) {
            ((ListView) poi.findViewById(R.id.lv2)).performItemClick(null, 0, 0);
        } else {
            ((EditText) poi.findViewById(R.id.et1)).setText(keyword);
            poi.findViewById(R.id.button1).performClick();
            // Lets the search results fill lv before item 0 is clicked.
            Host.pump(100);
            ((ListView) poi.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        }
        // Robolectric does not pass a result back between the two activities, so the POI screen's
        // code and intent are handed to the form's onActivityResult here.
        shadowOf(form).receiveResult(request.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        Host.pump(100);
        return poi;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Phones typed, 下一步 pressed: the tariff rows arrive and the price shows. */
    private static void phonesAndNext(CreateOrder create) {
        type(create, R.id.et_ps1, "文件");
        type(create, R.id.et_ps3, "13911112222");
        type(create, R.id.et_ps5, "13933334444");
        create.findViewById(R.id.btn_submit2).performClick();
        // et_ps8 stays empty until the tariff rows arrive; waiting for text means the price was
        // computed.
        Host.waitFor(() -> text(create.getWindow().getDecorView(), R.id.et_ps8).length() > 0);
    }

    /** The row a list shows for that order. */
    private static View row(ListView lv, String orderId) {
        // The adapter also holds header and footer items that are not OrderBean, so only OrderBean
        // items are compared.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof OrderBean && ((OrderBean) item).getOrder_id().equals(orderId)) {
                // A new row view is built for that position, so its texts are fresh.
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        // No matching row fails the test and names the id.
        throw new AssertionError("no row for order " + orderId);
    }

    /** The message of the latest SweetAlert dialog shown. */
    private static String dialogText() {
        // No dialog, or one without a content view, counts as no message.
        View content = Host.dialog() == null ? null : Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        // A dialog already dismissed also gives "", so waits on dialogText only match a message
        // still showing.
        return content == null || !Host.dialog().isShowing() ? "" : ((TextView) content).getText().toString();
    }

    private static String orderIds(Activity activity) {
        OrderInfoDao dao = new OrderInfoDao(activity);
        // The row stored with the highest id holds the comma-joined list of open delivery ids,
        // such as "7,8".
        return dao.getById(dao.getMaxId());
    }

    /** 配送下单 from the home, 长春站 → 南湖公园, up to the priced form. */
    private static CreateOrder deliveryForm(MainActivity main) {
        main.findViewById(R.id.btcreateps).performClick();
        CreateOrder create = Host.next(CreateOrder.class);
        // Both addresses come from the search, so the route distance below is 长春站 → 南湖公园.
        pick(create, R.id.et_ps2, "长春站");
        pick(create, R.id.et_ps4, "南湖公园");
        phonesAndNext(create);
        return create;
    }

    @Test
    public void deliveryOrderFromTwoSearchedAddressesIsPricedByTheRouteAndReachesTheServer() {
        MainActivity main = onDuty();
        CreateOrder create = deliveryForm(main);
        // 长春站→南湖公园 6.3 公里，经济型：15 + ⌈(6.3−5)/1⌉×2 = 19
        assertEquals("19.0", text(create.getWindow().getDecorView(), R.id.et_ps8));
        create.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(create::isFinishing);
        // The new delivery is order 7 and is the only id in the list.
        assertEquals("7", orderIds(create));

        View row = row(history(main).get().findViewById(R.id.lv), "7");
        assertEquals("配送", text(row, R.id.tvtype));
        assertEquals("起点 : 长春站", text(row, R.id.tv1));
        assertEquals("终点 : 南湖公园", text(row, R.id.tv2));
        // The history shows the same price with two decimals.
        assertEquals("金额 : 19.00元", text(row, R.id.tv4));
    }

    @Test
    public void deliveryPriceByCarModeAndVolume() {
        MainActivity main = onDuty();
        CreateOrder create = deliveryForm(main);
        View form = create.getWindow().getDecorView();
        assertEquals("19.0", text(form, R.id.et_ps8));
        // 大货车：6.3 公里未超 10 公里基础里程 → 80；体积超 10 加收 50，等于 10 不加
        create.findViewById(R.id.et_ps6).performClick();
        ((ListView) Host.dialog().findViewById(R.id.lv)).performItemClick(null, 2, 0);
        assertEquals("大货车", text(form, R.id.et_ps6));
        assertEquals("80.0", text(form, R.id.et_ps8));
        type(create, R.id.et_ps9, "12");
        // A volume of 12 is over 10, so 80 + 50 = 130.0.
        assertEquals("130.0", text(form, R.id.et_ps8));
        type(create, R.id.et_ps9, "10");
        // 10 is not over 10, so the price goes back to 80.0.
        assertEquals("80.0", text(form, R.id.et_ps8));
        // 体积清空、或只输了小数点：不加收
        type(create, R.id.et_ps9, "12");
        type(create, R.id.et_ps9, "");
        assertEquals("80.0", text(form, R.id.et_ps8));
        type(create, R.id.et_ps9, ".");
        // "." is not a number and counts as no volume.
        assertEquals("80.0", text(form, R.id.et_ps8));
    }

    @Test
    public void deliveryIsPricedAndCreatedWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // Germany's locale uses a decimal comma, so any number formatted and parsed again must
        // still read 6.3 km.
        Locale.setDefault(Locale.GERMANY);
        try {
            CreateOrder create = deliveryForm(onDuty());
            assertEquals("19.0", text(create.getWindow().getDecorView(), R.id.et_ps8));
            create.findViewById(R.id.btn_submit).performClick();
            assertTrue(Host.waitFor(create::isFinishing));   // 服务器收下了公里数 6.3
        } finally {
            // The default locale is JVM-wide, so it is restored even if the test fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void placeSearchLooksInTheCityThePhoneIsIn() {
        // 还没上班，不知道所在城市：照样能搜
        StartTest.login("13800000001", "123456");
        Host.next(MainActivity.class).findViewById(R.id.btcreateps).performClick();
        CreateOrder create = Host.next(CreateOrder.class);
        pick(create, R.id.et_ps2, "南湖");
        // Before duty there is no city known, yet the search still finds a place.
        assertEquals("南湖公园", text(create.getWindow().getDecorView(), R.id.et_ps2));
        // 上班后把客户送到了吉林市：搜的是吉林市的公园
        MainActivity main = onDuty();
        // This fix is in another city; the form opened next searches there.
        Host.fix(43.8752, 126.5683);
        main.findViewById(R.id.btcreate).performClick();
        create = Host.next(CreateOrder.class);
        pick(create, R.id.et_dj3, "公园");
        assertEquals("北山公园", text(create.getWindow().getDecorView(), R.id.et_dj3));
    }

    @Test
    public void driveOrderGoesOnToTheReadyScreen() {
        MainActivity main = onDuty();
        main.findViewById(R.id.btcreate).performClick();
        CreateOrder create = Host.next(CreateOrder.class);
        View form = create.getWindow().getDecorView();
        assertEquals("代驾", text(form, R.id.tv_sp));
        // The start field is filled from the address MyService found at the duty position.
        assertEquals("朝阳区新民大街文化广场", text(form, R.id.et_dj3));
        type(create, R.id.et_dj1, "13900000002");
        type(create, R.id.et_dj4, "大众朗逸");
        create.findViewById(R.id.btn_submit).performClick();
        ReadyDJActivity ready = Host.next(ReadyDJActivity.class);
        // The ready screen is loaded once the client's name shows.
        Host.waitFor(() -> Host.texts(ready).contains("赵女士"));
        String texts = Host.texts(ready);
        assertTrue(texts, texts.contains("[代驾]") && texts.contains("[13900000002]") && texts.contains("[大众朗逸]")
                && texts.contains("[朝阳区新民大街文化广场]"));
    }

    @Test
    public void driverWithoutBalanceIsRefusedAndSentOffDuty() {
        MainActivity main = onDuty("13800000002", R.id.ck1);
        main.findViewById(R.id.btcreate).performClick();
        CreateOrder create = Host.next(CreateOrder.class);
        type(create, R.id.et_dj1, "13900000002");
        create.findViewById(R.id.btn_submit).performClick();
        // A driver with no balance is refused by the server when the order is submitted.
        Host.waitFor(() -> dialogText().equals("您的账户余额不足或处于非正常状态"));
        Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Host.waitFor(create::isFinishing);
        assertEquals("强制下班", Host.toast());
        assertEquals("", MyPreference.getInstance(main).getMsg());   // 首页显示“未上班”
    }

    @Test
    public void carpoolOrderIsCreatedAndTheFormsRefuseBadPhones() {
        MainActivity main = onDuty();
        // 代驾：客户电话为空，不下单
        main.findViewById(R.id.btcreate).performClick();
        CreateOrder drive = Host.next(CreateOrder.class);
        drive.findViewById(R.id.btn_submit).performClick();
        assertEquals("客户电话不能为空", dialogText());
        Host.pump(300);
        // The screen is still open after 300 ms, so no order was made on the empty phone.
        assertFalse(drive.isFinishing());   // 也没有下单：下面的拼车订单才是第 6 号
        // 配送：发货人电话不足 11 位；电话对了还缺收货地址
        main.findViewById(R.id.btcreateps).performClick();
        CreateOrder delivery = Host.next(CreateOrder.class);
        // Ten digits: one short.
        type(delivery, R.id.et_ps3, "1391111222");
        delivery.findViewById(R.id.btn_submit2).performClick();
        assertEquals("发货人电话不正确", dialogText());
        type(delivery, R.id.et_ps3, "13911112222");
        delivery.findViewById(R.id.btn_submit2).performClick();
        // Once the phone is valid, the next check is the missing receiver address.
        assertEquals("收货人地址不能为空", dialogText());
        // 拼车
        main.findViewById(R.id.btcreatepc).performClick();
        CreateOrder carpool = Host.next(CreateOrder.class);
        pick(carpool, R.id.et_pc4, "机场");
        type(carpool, R.id.et_pc1, "13900000003");
        carpool.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(carpool::isFinishing);

        // The new carpool order is order 7 and is stored as the current order id.
        assertEquals("7", MyPreference.getInstance(main).getOrderId());
        View row = row(history(main).get().findViewById(R.id.lv), "7");
        assertEquals("拼车", text(row, R.id.tvtype));
        assertEquals("终点 : 长春龙嘉国际机场", text(row, R.id.tv2));
    }

    @Test
    public void orderIdListTakesEachNewDeliveryAndLosesItAtSettlement() {
        MainActivity main = onDuty();
        // The first round searches 南湖公园; the second (null) picks item 0 of the history, which the
        // first round put there.
        for (String keyword : new String[] {"南湖公园", null}) {
            main.findViewById(R.id.btcreateps).performClick();
            CreateOrder create = Host.next(CreateOrder.class);
            POIActivity poi = pick(create, R.id.et_ps4, keyword);
            if (keyword == null) {
                assertTrue(Host.texts(poi), Host.texts(poi).contains("[南湖公园]"));   // 上次选过的地点在历史里
            }
            phonesAndNext(create);
            create.findViewById(R.id.btn_submit).performClick();
            Host.waitFor(create::isFinishing);
        }
        // Each new delivery adds its id: 7, then 8.
        assertEquals("7,8", orderIds(main));
        // 当前订单列表点“结算”时的打开方式
        for (String id : new String[] {"7", "8"}) {
            Intent intent = new Intent(main, DeliveryPayActivity.class).putExtra("order_id", id).putExtra("order_number", "")
                    .putExtra("createdate", "").putExtra("djtype", "4").putExtra("client_id", "4").putExtra("client_name", "");
            // The settlement screen is opened as the current order list opens it; setup alone
            // removes the id.
            Robolectric.buildActivity(DeliveryPayActivity.class, intent).setup();
            Host.pump(100);
            // Settling 7 leaves "8"; settling 8 leaves "".
            assertEquals(id.equals("7") ? "8" : "", orderIds(main));
        }
    }

    @Test
    public void receiverAddressIsAddedToADelivery() {
        StartTest.login("13800000001", "123456");
        MainActivity main = Host.next(MainActivity.class);
        // 当前订单列表的“添加”按钮的打开方式
        ModifyOrderActivity modify = Robolectric.buildActivity(ModifyOrderActivity.class,
                new Intent(Host.app(), ModifyOrderActivity.class).putExtra("orderid", "2")).setup().get();
        type(modify, R.id.et1, "长春市朝阳区红旗街616号");
        type(modify, R.id.et3, "孙先生");
        // Ten digits, so the check refuses it.
        type(modify, R.id.et2, "1370000000");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确手机号", dialogText());
        type(modify, R.id.et2, "13700000009");
        modify.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(() -> "添加成功".equals(dialogText()));
        Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming 添加成功 closes the form.
        assertTrue(modify.isFinishing());

        ListView lv = history(main).get().findViewById(R.id.lv);
        // The added address becomes order 2's destination in the history.
        assertEquals("终点 : 长春市朝阳区红旗街616号", text(row(lv, "2"), R.id.tv2));
    }

    @Test
    public void deliveryIsSettledFromTheCurrentOrders() {
        StartTest.login("13800000001", "123456");
        MainActivity main = Host.next(MainActivity.class);
        main.findViewById(R.id.btorder).performClick();
        Host.pump(100);
        ListView lv = main.findViewById(R.id.lv);
        // The row's button label moves 开始配送 → 已送达 → 结算; each tap waits for the next label, so no
        // tap goes to a stale state.
        for (String label : new String[] {"开始配送", "已送达", "结算"}) {
            Host.waitFor(() -> text(row(lv, "2"), R.id.btn_submit).equals(label));
            row(lv, "2").findViewById(R.id.btn_submit).performClick();
        }
        DeliveryPayActivity pay = Host.next(DeliveryPayActivity.class);
        Host.waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv9).equals("34.00"));
        // Waits for the coupon query, so the client account payment uses the final amount.
        Host.pump(300);   // 代金券查询完毕
        pay.findViewById(R.id.bt).performClick();
        // 赵女士账户只有 20 元
        pay.findViewById(R.id.bt2).performClick();
        Host.waitFor(() -> dialogText().equals("客户账户余额不足，请选择其他支付方式"));
        // After the client account is refused, bt1 pays another way.
        pay.findViewById(R.id.bt1).performClick();
        Host.waitFor(() -> dialogText().equals("支付完成"));
        Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // 回到首页，当前订单里只剩拼车订单 3
        MainActivity back = Host.next(MainActivity.class);
        back.findViewById(R.id.btorder).performClick();
        Host.pump(100);
        ListView current = back.findViewById(R.id.lv);
        // Only one order is left in the current list after the delivery is settled.
        Host.waitFor(() -> current.getAdapter().getCount() == 1);
        assertEquals("3", ((OrderBean) current.getAdapter().getItem(0)).getOrder_id());
    }

    @Test
    public void settlementCallDialogOpensWithoutTheServicePhones() {
        StartTest.login("13800000001", "123456");
        Host.next(MainActivity.class);
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Stopping the Host before the screens open makes every server call fail.
        Host.stop();   // 网络断开：客服电话（KeFuDianHua）取不到
        Intent intent = new Intent().putExtra("order_id", "2").putExtra("order_number", "202405010002").putExtra("createdate", "")
                .putExtra("djtype", "4").putExtra("client_id", "2").putExtra("client_name", "赵女士");
        DeliveryPayActivity pay = Robolectric.buildActivity(DeliveryPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.bt).performClick();
        pay.findViewById(R.id.bt3).performClick();
        // Without the server, the call dialog opens with an empty phone list.
        assertEquals(0, ((ListView) Host.dialog().findViewById(R.id.lv)).getAdapter().getCount());
        // putExtra changes the same intent, so settlement gets order 2 with djtype "1".
        WaitClientActivity settle = Robolectric.buildActivity(WaitClientActivity.class, intent.putExtra("djtype", "1")).setup().get();
        settle.findViewById(R.id.bt).performClick();
        OrderFlowTest.confirm(settle, "公里数无效，如需结算请联系客服");   // 拨打主管电话
        // The supervisor dialog also opens with no phones.
        assertEquals(0, ((ListView) Host.dialog().findViewById(R.id.lv)).getAdapter().getCount());
    }

    /** 我的订单, as the home's button opens it. */
    private static ActivityController<OrderListActivity> history(MainActivity main) {
        main.findViewById(R.id.btorderlist).performClick();
        // The started intent is read and built here, so the list is built with the extras the home
        // passes.
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OrderListActivity> history = Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        ListView lv = history.get().findViewById(R.id.lv);
        // More than two items means at least one order besides the header and footer.
        Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        return history;
    }

    @Test
    public void historyListsTheDriversOrdersAndARatingIsStored() {
        StartTest.login("13800000001", "123456");
        ActivityController<OrderListActivity> history = history(Host.next(MainActivity.class));
        ListView lv = history.get().findViewById(R.id.lv);
        assertEquals(3 + 2, lv.getAdapter().getCount());   // 表头、订单 3,2,4、表尾
        assertEquals("编号 : 202405010004", text(row(lv, "4"), R.id.tv11));
        assertEquals("状态 : 已完成", text(row(lv, "4"), R.id.tv6));
        assertEquals("金额 : 58.00元", text(row(lv, "4"), R.id.tv4));
        // 加载更多：第二页没有订单，列表不重复
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Host.pump(500);
        // Page two is empty, so the count stays at 5 with no repeated rows.
        assertEquals(3 + 2, lv.getAdapter().getCount());

        assertEquals("未评价", text(row(lv, "4"), R.id.btbj));
        row(lv, "4").findViewById(R.id.btbj).performClick();
        PJActivity pj = Host.next(PJActivity.class);
        type(pj, R.id.et, "客户很有礼貌");
        pj.findViewById(R.id.bt).performClick();
        Host.waitFor(pj::isFinishing);
        assertEquals("评价成功", Host.toast());
        // Pause and resume reload the list, so the rating sent comes back as 已评价.
        history.pause().resume();
        Host.waitFor(() -> text(row(lv, "4"), R.id.btbj).equals("已评价"));
        assertEquals("已评价", text(row(lv, "4"), R.id.btbj));
    }

    @Test
    public void detailReplaysTheTripTraceFromTheServersPoints() throws Exception {
        StartTest.login("13800000001", "123456");
        ListView lv = history(Host.next(MainActivity.class)).get().findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof OrderBean && ((OrderBean) item).getOrder_id().equals("4")) {
                // Clicks only order 4's row; position is passed as both position and id.
                lv.performItemClick(null, i, i);
            }
        }
        OrderDetail detail = Host.next(OrderDetail.class);
        Host.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tvbh).equals("202405010004"));
        assertEquals("12.30公里", text(detail.getWindow().getDecorView(), R.id.tvgl));
        detail.findViewById(R.id.tv_xsgj).performClick();
        OrderDetailActivity trace = Host.next(OrderDetailActivity.class);
        // beans3 is filled last, so waiting for it means all three lists are loaded.
        Host.waitFor(() -> points(trace, "beans3").size() > 0);
        assertEquals(2, points(trace, "beans1").size());   // 接客户
        assertEquals(1, points(trace, "beans2").size());   // 等候
        List<LatLngBean> drive = points(trace, "beans3");  // 送客户
        assertEquals(3, drive.size());
        // Coordinates are compared with a tolerance of 1e-9.
        assertEquals(43.8650, drive.get(0).getLatitude(), 1e-9);
        assertEquals(125.3300, drive.get(2).getLongitude(), 1e-9);
    }

    @Test
    public void traceWithoutDrivingPointsOpensAndStopsLocatingWhenLeft() {
        LocationManager gps = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // Listener count before the screen opens, for comparison after it closes.
        int listening = shadowOf(gps).getLocationUpdateListeners().size();
        // 详情页“行驶轨迹”的打开方式；订单 2 没有轨迹点
        ActivityController<OrderDetailActivity> trace = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(Host.app(), OrderDetailActivity.class).putExtra("guiJiWenJianJia", "/GuiJi/2.txt")).setup();
        Host.pump(1000);
        // With no points, the trace screen stays open.
        assertFalse(trace.get().isFinishing());
        trace.pause().stop().destroy();
        // After destroy, the screen has removed the location listeners it added.
        assertEquals(listening, shadowOf(gps).getLocationUpdateListeners().size());
    }

    @SuppressWarnings("unchecked")
    private static List<LatLngBean> points(OrderDetailActivity activity, String name) {
        try {
            Field field = OrderDetailActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // The field holds the screen's current list; a wrong name or type fails the test as an
            // AssertionError.
            return (List<LatLngBean>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
