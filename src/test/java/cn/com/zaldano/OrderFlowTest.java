/*
 * Robolectric tests of the order lifecycle, from a pushed or directly opened order, through
 * acceptance, arrival, the meter screen and settlement, plus the side exits: rejection, timeout,
 * carpool, low balance and cancellation. Shared static helpers put a driver on duty, fake push
 * messages, confirm SweetAlert dialogs, make windows visible so chronometers run, and advance the
 * main looper's clock to simulate time in a pocket. The fare assertions trace the meter's
 * arithmetic for waiting, distance from GPS fixes, and airport time steps. Another helper,
 * stillWritten, checks whether the meter keeps overwriting its SQLite row. OrdersTest also uses
 * confirm. Each test starts and stops the Host.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.mingle.widget.ShapeLoadingDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPowerManager;

import cn.com.zaldano.daijia.StartActivity2;
import cn.com.zaldano.db.DJInfo;
import cn.com.zaldano.db.DJInfoDao;
import cn.com.zaldano.main.CarPoorActivity;
import cn.com.zaldano.order.ReadyDJActivity;
import cn.com.zaldano.util.MyPreference;

/** The order flow: push → JDActivity → ReadyDJActivity → StartActivity2 (meter) → WaitClientActivity, and its other ends. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Logs in and goes on duty for 代驾 in Changchun; the services the app asked for run. */
    static void onDuty(String user) {
        // The location is set before login so the services started on duty find a position.
        Host.fix(43.8868, 125.3245);
        StartTest.login(user, "123456");
        MainActivity main = Host.next(MainActivity.class);
        // Taps the home's duty button, ticks ck1 on the duty screen, then submits.
        main.findViewById(R.id.btshangban).performClick();
        SelectorYwActivity duty = Host.next(SelectorYwActivity.class);
        ((CheckBox) duty.findViewById(R.id.ck1)).performClick();
        duty.findViewById(R.id.bt).performClick();
        // The duty screen stores "1" in MyPreference's msg once the driver is on duty; later tests
        // read "" there after a forced end of duty.
        Host.waitFor(() -> "1".equals(MyPreference.getInstance(main).getMsg()));
        // Runs the services the app asked to start; without this, no location or order handling
        // services run.
        Host.runServices();
    }

    static ReadyDJActivity ready(String orderId, String text, String type) {
        // Builds the ready screen directly with the extras the app passes it, skipping the accept
        // step; text is the label it shows, type the order type.
        return Robolectric.buildActivity(ReadyDJActivity.class, new Intent().putExtra("order_id", orderId).putExtra("text", text)
                .putExtra("daijiatype", type).putExtra("wait", "wait2")).setup().get();
    }

    static void push(String act, String orderId) {
        // The JSON is built by concatenation with no escaping, so act and orderId must not contain
        // quotes or backslashes.
        PushManager.getInstance().pushTransmitMessage(("{\"custom_content\":{\"act\":\"" + act + "\",\"order_id\":\"" + orderId
                + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    static String text(Activity activity, int id) {
        // Reads the current text of a TextView by id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the latest dialog to show that text, then presses its confirm button. */
    static void confirm(Activity activity, String text) {
        // Both the "dialog:" marker and the text must appear in Host.texts; on timeout, the
        // assertion message prints everything the screen showed.
        assertTrue(Host.texts(activity), Host.waitFor(() -> Host.texts(activity).contains("dialog:") && Host.texts(activity).contains(text)));
        // Host.dialog() is taken to be the latest dialog, so this presses the confirm button of
        // the one just awaited.
        Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Host.pump(100);
    }

    /** The system shows or hides the window (Robolectric adds it unseen, so its chronometers would not run). */
    static void shown(Activity activity, boolean shown) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(shown);
        // Lets the main looper handle the visibility change before the caller goes on.
        Host.pump(100);
    }

    /** The phone lies in the driver's pocket that long: screen off, clocks on. */
    static void pocket(Activity activity, Duration duration) {
        shown(activity, false);
        // idleFor advances the paused main looper's clock by the whole duration and runs every
        // task due in it, so timers and chronometers count as if that time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shown(activity, true);
    }

    /** Whether a loading dialog of that screen is still up. */
    static boolean loading(Activity activity) {
        // Dialog contexts are wrapped, so the base context is compared with the activity to count
        // only this screen's loading dialogs.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShapeLoadingDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == activity);
    }

    /** Changes the meter's saved row as a later screen would, then lets its 5 s save period pass: was the row written over? */
    static boolean stillWritten(String orderNumber) {
        DJInfoDao dao = new DJInfoDao(Host.app());
        DJInfo saved = dao.getById(orderNumber);
        // The distance is bumped by 1 and written, as a later screen would.
        saved.setDriveDistance(saved.getDriveDistance() + 1);
        dao.updateDistance(saved);
        // 5500 ms covers one 5 s save period with margin.
        Host.pump(5500);
        // True if the stored distance no longer equals the bumped value, meaning the meter wrote
        // its own row over it.
        return dao.getById(orderNumber).getDriveDistance() != saved.getDriveDistance();
    }

    /** Accepts the order in JDActivity and walks on: ReadyDJActivity "我已就位" → StartActivity2. */
    static StartActivity2 acceptAndArrive(JDActivity jd, String client) {
        // Waits until the order number is filled in, so the accept tap has an order to act on.
        Host.waitFor(() -> text(jd, R.id.tvnum).length() > 0);
        jd.findViewById(R.id.btjd).performClick();
        confirm(jd, "您已成功接取订单");
        // Accepting starts services; they are run before the ready screen is taken.
        Host.runServices();
        ReadyDJActivity ready = Host.next(ReadyDJActivity.class);
        // Tapping 我已就位 before the client name loads would act on an unloaded order, so this waits
        // for it.
        Host.waitFor(() -> text(ready, R.id.tv6).equals(client));
        ready.findViewById(R.id.btn_submit).performClick();
        StartActivity2 meter = Host.next(StartActivity2.class);
        // The meter's chronometers run only once its window is visible.
        shown(meter, true);
        Host.waitFor(() -> text(meter, R.id.btwait).equals("开始等待"));   // OrderStateNew 已答
        return meter;
    }

    @Test
    public void pushedOrderIsAcceptedMeteredByDistanceResumedAndSettled() {
        onDuty("13800000001");
        push("ordcome", "1");
        // The ordcome push opens JDActivity for order 1.
        JDActivity jd = Host.next(JDActivity.class);
        Host.waitFor(() -> text(jd, R.id.tvnum).equals("202405010001"));
        assertEquals("长春市朝阳区人民大街1000号", text(jd, R.id.tvlocation));
        StartActivity2 meter = acceptAndArrive(jd, "王先生");

        meter.findViewById(R.id.btwait).performClick();
        confirm(meter, "是否开始等待？");
        Host.waitFor(() -> text(meter, R.id.btwait).equals("等待中"));
        // 20 minutes pass with the screen hidden; the wait chronometer shows 20:00 when the screen
        // comes back.
        pocket(meter, Duration.ofMinutes(20));
        assertEquals("20:00", text(meter, R.id.cr1));
        // 等待费：20 − 免费 10 = 10 分钟：10 元 + ⌊10/10⌋ × 10 元 = 20 元
        assertEquals("20.0元", text(meter, R.id.tvmoney));

        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否开始出发？");
        Host.waitFor(() -> text(meter, R.id.btstart).equals("结束"));
        assertEquals("58.0元", text(meter, R.id.tvmoney));   // 起步价 38 + 等待费 20
        // 沿经线由北纬 43.80° 开到 43.92°：0.12° × π/180 × 6371 km = 13.343 km
        for (int i = 0; i <= 6; i++) {
            // Seven fixes from 43.80° to 43.92° in steps of 0.02° give six equal legs of the
            // meter's distance.
            Host.fix(43.80 + 0.02 * i, 125.3245);
        }
        // 6 s of looper time let the meter's periodic update turn the queued fixes into distance
        // and fare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 13.34 km（舍去）− 起步 10 km = 3.34 km，不足 5 km 按一档 20 元：38 + 20 + 20 = 78 元
        assertEquals("13.34   KM", text(meter, R.id.tvkm));
        assertEquals("78.0元", text(meter, R.id.tvmoney));

        // 中途等待 10 分钟：共 30 − 10 = 20 分钟，10 + ⌊20/10⌋ × 10 = 30 元；38 + 20 + 30 = 88 元
        meter.findViewById(R.id.btwait).performClick();
        confirm(meter, "是否开始等待？");
        // A wait during the trip turns the start button into 继续.
        Host.waitFor(() -> text(meter, R.id.btstart).equals("继续"));
        pocket(meter, Duration.ofMinutes(10));
        assertEquals("88.0元", text(meter, R.id.tvmoney));
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否继续代驾？");
        assertTrue(Host.waitFor(() -> text(meter, R.id.btstart).equals("结束")));

        // 计价页被回收，订单列表以 type=again 重开：计价从 SQLite 恢复
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        // Pause, stop and destroy are called as the system would call them when it reclaims the
        // screen, so the next meter must restore from storage.
        system.callActivityOnPause(meter);
        system.callActivityOnStop(meter);
        system.callActivityOnDestroy(meter);
        StartActivity2 resumed = Robolectric.buildActivity(StartActivity2.class, new Intent().putExtra("order_id", "1")
                .putExtra("order_number", "202405010001").putExtra("type", "again").putExtra("wait", "wa")
                .putExtra("daijiatype", "1").putExtra("client_id", "1").putExtra("client_name", "王先生")).setup().get();
        // The fare is restored as 88.0 before the window is shown.
        assertEquals("88.0元", text(resumed, R.id.tvmoney));
        shown(resumed, true);
        Host.waitFor(() -> text(resumed, R.id.btstart).equals("结束"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six more seconds leave the fare at 88.0, so the restored meter does not count the same
        // wait or distance twice.
        assertEquals("88.0元", text(resumed, R.id.tvmoney));

        resumed.findViewById(R.id.btstart).performClick();
        confirm(resumed, "是否确定结束");
        WaitClientActivity settle = Host.next(WaitClientActivity.class);
        // The meter passes its fare to settlement as the string extra money.
        assertEquals("88.0", settle.getIntent().getStringExtra("money"));
        Host.waitFor(() -> text(settle, R.id.tv11).length() > 0);
        assertEquals("13.34公里", text(settle, R.id.tv11));
        assertEquals("30.00元", text(settle, R.id.tv_wait));
        // 88 − 30 wait fee = 58.00 for the driving part.
        assertEquals("58.00元", text(settle, R.id.tv_driver));
        settle.findViewById(R.id.bt).performClick();
        settle.findViewById(R.id.bt2).performClick();   // 客户账户支付（王先生的代金券抵 10 元）
        confirm(settle, "支付完成");
        // After payment, the home screen is opened with tag "0".
        assertEquals("0", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));

        // 再次进入结算：服务器已记为已付款
        WaitClientActivity second = Robolectric.buildActivity(WaitClientActivity.class, new Intent().putExtra("order_id", "1")
                .putExtra("order_number", "202405010001").putExtra("type", "js").putExtra("djtype", "1")
                .putExtra("client_id", "1").putExtra("client_name", "王先生")).setup().get();
        // The server now marks order 1 as paid, so a second settlement screen closes itself with a
        // toast.
        assertTrue(Host.waitFor(second::isFinishing));
        assertEquals("客户已付款", Host.toast());
    }

    @Test
    public void meterKeepsTwoDecimalKilometres() {
        onDuty("13800000001");
        // Opens the accept screen for order 1 from the ord_id extra instead of a push.
        JDActivity jd = Robolectric.buildActivity(JDActivity.class, new Intent().putExtra("ord_id", "1")).setup().get();
        StartActivity2 meter = acceptAndArrive(jd, "王先生");
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否开始出发？");
        Host.waitFor(() -> text(meter, R.id.btstart).equals("结束"));
        Host.fix(43.80, 125.3245);
        // 0.0101623° × π/180 × 6371000 m ≈ 1130.0 m, so the meter shows 1.13 to two decimals.
        Host.fix(43.8101623, 125.3245);   // 沿经线 1130.0 米
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("1.13   KM", text(meter, R.id.tvkm));
    }

    @Test
    public void airportOrderIsMeteredByTimeAndZeroKilometresCannotBeSettled() {
        onDuty("13800000001");
        // Granted so the service phone choice below leads to a dial intent.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        JDActivity jd = Robolectric.buildActivity(JDActivity.class, new Intent().putExtra("ord_id", "6")).setup().get();
        StartActivity2 meter = acceptAndArrive(jd, "赵女士");
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否开始出发？");
        Host.waitFor(() -> text(meter, R.id.btstart).equals("结束"));
        // The airport order starts at 80.0.
        assertEquals("80.0元", text(meter, R.id.tvmoney));
        pocket(meter, Duration.ofMinutes(95));
        // 机场按时间：95 − 起步 60 = 35 分钟，每 30 分钟一档 20 元：80 + 2 × 20 = 120 元
        assertEquals("120.0元", text(meter, R.id.tvmoney));
        // The right-hand area shows order info; the dialog's bt2 then opens the phone list.
        meter.findViewById(R.id.llright).performClick();   // 订单信息 → 联系客服（KeFuDianHua）
        assertTrue(Host.texts(meter).contains("客户姓名 : 赵女士"));
        Host.dialog().findViewById(R.id.bt2).performClick();
        ListView phones = Host.dialog().findViewById(R.id.lv);
        // A real row view from the adapter is passed so the click handler sees item 1, the second
        // phone.
        phones.performItemClick(phones.getAdapter().getView(1, null, phones), 1, 0);
        Host.dialog().findViewById(R.id.button1).performClick();
        // The chosen number leaves the app as a tel: intent.
        assertEquals("tel:0431-66666666", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否确定结束");
        WaitClientActivity settle = Host.next(WaitClientActivity.class);
        assertEquals("120.0", settle.getIntent().getStringExtra("money"));
        Host.waitFor(() -> text(settle, R.id.tv11).length() > 0);
        // No GPS fix was given after the start, so settlement sees 0.00 km.
        assertEquals("0.00公里", text(settle, R.id.tv11));
        settle.findViewById(R.id.bt).performClick();
        // With 0 km, settling is refused and the driver is sent to customer service.
        assertTrue(Host.texts(settle).contains("公里数无效，如需结算请联系客服"));
        // The finished meter is destroyed before the order-5 meter is built.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(meter);   // 系统销毁已结束的计价页

        // 订单 5 已改派：出发被拒，加载框关闭；离开计价页后不再持锁、不再写库
        ActivityController<StartActivity2> moved = Robolectric.buildActivity(StartActivity2.class, new Intent().putExtra("order_id", "5")
                .putExtra("order_number", "202405010005").putExtra("wait", "wait2").putExtra("daijiatype", "3")).setup();
        shown(moved.get(), true);
        // Order 5 is read by the server as moved to another driver.
        refusedStartLetsGo(moved);
    }

    /** A meter screen of order 5 (moved to another driver): the start is refused, its loading dialog closes, and once left it holds no lock and writes no row. */
    static void refusedStartLetsGo(ActivityController<? extends Activity> moved) {
        Host.waitFor(() -> text(moved.get(), R.id.btwait).equals("开始等待"));
        // Waiting is confirmed first, then the start, which the server refuses.
        moved.get().findViewById(R.id.btwait).performClick();
        confirm(moved.get(), "是否开始等待？");
        moved.get().findViewById(R.id.btstart).performClick();
        confirm(moved.get(), "是否开始出发？");
        assertTrue(Host.waitFor(() -> Host.texts(moved.get()).contains("此订单已被取消或改派给其他司机")));
        // The refusal must also close the loading dialog the start opened.
        assertFalse(loading(moved.get()));
        moved.pause();
        // getLatestWakeLock is the last lock created; after pause it must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        moved.stop().destroy();
        // After destroy, no save task may rewrite order 5's row.
        assertFalse(stillWritten("202405010005"));
    }

    @Test
    public void rejectedCarpoolAndLowBalanceOrdersEndWhereTheCodeSendsThem() {
        StartTest.login("13800000001", "123456");
        // Logged in but not on duty; a push still opens the accept screen.
        Host.next(MainActivity.class);
        push("ordcome", "1");
        JDActivity jd = Host.next(JDActivity.class);
        Host.waitFor(() -> text(jd, R.id.tvnum).length() > 0);
        jd.findViewById(R.id.btcanel).performClick();
        assertTrue(Host.waitFor(jd::isFinishing));
        assertEquals("已拒单", Host.toast());
        // A second push for order 1 opens it again, so the rejection did not take the order away.
        push("ordcome", "1");   // 订单仍留给其他司机
        JDActivity missed = Host.next(JDActivity.class);

        JDActivity carpool = Robolectric.buildActivity(JDActivity.class, new Intent().putExtra("ord_id", "3")).setup().get();
        Host.waitFor(() -> text(carpool, R.id.tvnum).equals("202405010003"));
        carpool.findViewById(R.id.btjd).performClick();
        confirm(carpool, "您已成功接取订单");
        // Accepting carpool order 3 returns to the home with tag "2" instead of the ready screen.
        assertEquals("2", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));
        // Opening CarPoorActivity for order 3 also ends on the home with tag "2".
        Robolectric.buildActivity(CarPoorActivity.class, new Intent().putExtra("ord_id", "3")).setup();
        assertEquals("2", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));
        // 30 秒内没有接：按拒单处理
        BooleanSupplier timedOut = () -> Host.texts(missed).contains("有一订单错过接取");
        // If the first wait runs out before the 30 s timer fires, the second call gives the looper
        // more time.
        assertTrue(Host.waitFor(timedOut) || Host.waitFor(timedOut));
        assertTrue(Host.waitFor(missed::isFinishing));
        assertEquals("已拒单", Host.toast());

        // 李师傅余额为 0：接单得到 "2"，确认后强制下班
        onDuty("13800000002");
        push("ordcome", "1");
        JDActivity poor = Host.next(JDActivity.class);
        Host.waitFor(() -> text(poor, R.id.tvnum).length() > 0);
        poor.findViewById(R.id.btjd).performClick();
        confirm(poor, "您的账户余额不足或处于非正常状态");
        assertTrue(Host.waitFor(poor::isFinishing));
        assertEquals("强制下班", Host.toast());
        // Forced off duty clears msg to "", the value the duty check reads.
        assertEquals("", MyPreference.getInstance(poor).getMsg());
    }

    @Test
    public void readyScreenCallsPicksUpRefusesACancelledOrderAndACancelPushClosesIt() {
        StartTest.login("13800000001", "123456");
        Host.next(MainActivity.class);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        ReadyDJActivity delivery = ready("2", "取件", "4");
        // The client phone is loaded from the server before the tap.
        Host.waitFor(() -> text(delivery, R.id.tv7).equals("13900000002"));
        delivery.findViewById(R.id.tv7).performClick();
        confirm(delivery, "确定要拨打电话吗？");
        // Confirming the call leaves the app as a tel: intent.
        assertEquals("tel:13900000002", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        delivery.findViewById(R.id.btn_submit).performClick();
        // For a delivery (type 4), the submit returns to the home with tag "1".
        assertEquals("1", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));

        // Type 5 with 确认上车 also returns with tag "1".
        ready("3", "确认上车", "5").findViewById(R.id.btn_submit).performClick();
        assertEquals("1", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));

        ReadyDJActivity other = ready("5", "我已就位", "3");
        // The server reports order 5 as moved, shown as a toast on opening.
        Host.waitFor(() -> "此订单已被取消或改派给其他司机".equals(Host.toast()));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The map package is installed so the button's app check passes; the order still has no
        // coordinates.
        shadowOf(Host.app().getPackageManager()).installPackage(amap);
        other.findViewById(R.id.btn_openmap).performClick();   // 没有订单坐标：不打开高德
        other.findViewById(R.id.btn_submit).performClick();
        confirm(other, "此订单已被取消");
        assertTrue(other.isFinishing());
        // The closed screen must not leave its loading dialog up.
        assertFalse(loading(other));

        ReadyDJActivity ready = ready("2", "取件", "4");
        // Opening the ready screen stores order 2 as the current order id.
        assertEquals("2", MyPreference.getInstance(ready).getOrderId());
        push("cancel", "2");
        CancleActivity cancel = Host.next(CancleActivity.class);
        // The cancel push reaches the open order screen, which finishes.
        assertTrue(Host.waitFor(ready::isFinishing));   // 广播关闭订单页
        // The stored order id is cleared as well.
        assertEquals("", MyPreference.getInstance(ready).getOrderId());
        confirm(cancel, "订单已取消");
        // After the cancel dialog is confirmed, the home opens with tag "0".
        assertEquals("0", Host.next(MainActivity.class).getIntent().getStringExtra("tag"));
    }
}
