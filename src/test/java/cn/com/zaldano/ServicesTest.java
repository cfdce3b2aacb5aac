/*
 * Exercises the app's background services, the two alternative meter screens and the meter
 * database table, with a fresh Host for each test from setUp and tearDown. Requested service
 * starts are observed through the application shadow's queue of started services. Scheduled work
 * is advanced by idling the main looper over clock time. Private members, the player's mediaPlayer
 * field and DistanceHelper's update method, are reached by reflection. Server state is read back
 * over HTTP from the server on the loopback address, and static helpers from OrderFlowTest log in,
 * set up orders and confirm dialogs.
 */
package cn.com.zaldano;

import static cn.com.zaldano.OrderFlowTest.confirm;
import static cn.com.zaldano.OrderFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.igexin.sdk.PushManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.com.zaldano.daijia.MonitorService;
import cn.com.zaldano.daijia.StartActivity4;
import cn.com.zaldano.daijia.utils.DistanceHelper;
import cn.com.zaldano.daijia.utils.DistanceService;
import cn.com.zaldano.daijia.utils.IDistanceCallBack;
import cn.com.zaldano.daijia.utils.LocInfo;
import cn.com.zaldano.daijia.utils.LocPoint;
import cn.com.zaldano.daijia.utils.StartActivity3;
import cn.com.zaldano.db.DJDBOpenHelper;
import cn.com.zaldano.db.DJInfo;
import cn.com.zaldano.db.DJInfoDao;
import cn.com.zaldano.service.AssistantService;
import cn.com.zaldano.service.DemoIntentService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.service.PlayerService;
import cn.com.zaldano.util.MyPreference;

/** The services beside the order flow, the other meter screens (daijia.utils.StartActivity3, daijia.StartActivity4 with DistanceService) and the meter table. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Waits for the app to ask for that service, as the system would see it. */
    private static boolean started(Class<? extends Service> cls) {
        // Each poll drains the queue of started-service intents until one names cls; intents for
        // other services are consumed on the way, so a later call cannot see them.
        return Host.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The trip trace the server keeps for the order (the file OrderDetailActivity draws). */
    private static String trace(String orderId) {
        // Fetches the trace by order id, decodes it as UTF-8 and turns an IOException into an
        // AssertionError, so lambdas can call it without checked-exception handling.
        try (InputStream in = new URL("http://127.0.0.1:8866/GuiJi/" + orderId + ".txt").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void onDutyServicesLocateBeatAndRestartEachOther() throws Exception {
        OrderFlowTest.onDuty("13800000001");
        OrderFlowTest.ready("2", "取件", "4");   // 当前订单 2
        Host.fix(43.9097, 125.3300);   // 长春站：上班时启动的 MyService 记下位置与地址
        Host.waitFor(() -> MyPreference.getInstance(Host.app()).getAddress().contains("长春站"));
        assertEquals("宽城区长白路长春站", MyPreference.getInstance(Host.app()).getAddress());
        // get() yields the service instance whose shadow records the last foreground notification.
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("安行代驾 正在运行", shadowOf(shown).getContentTitle() + " " + shadowOf(shown).getContentText());
        // The saved intent of the notification's PendingIntent shows which screen and extras a tap
        // opens.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0", tap.getStringExtra("tag"));
        // 心跳 DriverShuaXin 带当前订单上报位置，服务器记进订单 2 的轨迹
        assertTrue(Host.waitFor(() -> trace("2").length() > 2));
        // Only the first point's latitude is checked, within 1e-4 degrees of the fix given above.
        assertEquals(43.9097, new JSONArray(trace("2")).getJSONObject(0).getDouble("latitude"), 1e-4);
        assertTrue(started(AssistantService.class));   // 心跳后拉起守护服务

        // 守护服务每 15 秒经 AssistantReceiver 拉起 MyService；MyService 销毁时拉起守护服务
        Robolectric.buildService(AssistantService.class).create().startCommand(0, 1);
        // Idling the main looper for 15 seconds of clock time runs the tasks due by then without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(started(MyService.class));
        // Destroying right after starting exercises the onDestroy path that asks for the guard
        // service again.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1).destroy();
        assertTrue(started(AssistantService.class));

        // 鹰眼守护：检查时运行，结算后（isCheck=false）自停
        MonitorService.isCheck = true;
        MonitorService monitor = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The service must survive one 15-second check while isCheck is true and stop itself on
        // the next check after it is cleared.
        assertFalse(shadowOf(monitor).isStoppedBySelf());
        MonitorService.isCheck = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(shadowOf(monitor).isStoppedBySelf());

        Host.app().sendBroadcast(new Intent("com.lbsj.wake.gray"));
        // The assertion only shows that a DistanceService start is requested after the broadcast.
        assertTrue(started(DistanceService.class));
        PlayerService player = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1).get();
        Host.pump(300);
        assertTrue(shadowOf(player).isStoppedBySelf());   // 接单提示音放完即停
    }

    /**
     * Counts live JVM threads named "Timer-…", the default name java.util.Timer gives its thread;
     * timers from anywhere else count too, so callers compare against a baseline rather than zero.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void restartedServiceKeepsOneTimerAndStoppedServicesReleaseTimerAndPlayer() throws Exception {
        long before = timers();
        // Two startCommand calls, with start ids 1 and 2, restart the same instance.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(before + 1, timers());   // 再次启动不再加一个心跳定时器
        service.destroy();
        // A cancelled Timer's thread ends asynchronously, so the count is polled back to the
        // baseline rather than asserted at once.
        assertTrue(Host.waitFor(() -> timers() == before));
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
        // The player is private and is read by reflection so its state can be checked after the
        // service is gone.
        Field field = PlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer sound = (MediaPlayer) field.get(player.get());
        player.destroy();   // 提示音放完之前被停下
        // END is the state ShadowMediaPlayer reaches after release(), so a service stopped
        // mid-sound must have released its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void failedDeviceRegistrationIsShown() {
        MyPreference.getInstance(Host.app()).setUserId("9");   // 服务器上没有这位司机
        // With user id 9 already stored, this registration leads to the failure toast that the
        // test polls for.
        PushManager.getInstance().registerPushIntentService(Host.app(), DemoIntentService.class);
        assertTrue(Host.waitFor(() -> "获取设备号失败".equals(Host.toast())));
    }

    @Test
    public void otherMeterWaitsStartsAndCountsDistanceServiceKilometres() {
        OrderFlowTest.onDuty("13800000001");
        // Order 1 is accepted through JDActivity first, so the meter opens for an order this
        // driver holds.
        JDActivity jd = Robolectric.buildActivity(JDActivity.class, new Intent().putExtra("ord_id", "1")).setup().get();
        Host.waitFor(() -> text(jd, R.id.tvnum).length() > 0);
        jd.findViewById(R.id.btjd).performClick();
        confirm(jd, "您已成功接取订单");
        StartActivity3 meter = Robolectric.buildActivity(StartActivity3.class, new Intent().putExtra("order_id", "1")
                .putExtra("order_number", "202405010001").putExtra("daijiatype", "1").putExtra("wait", "wait2")
                .putExtra("client_id", "1").putExtra("phone", "13900000001").putExtra("client_name", "王先生")).setup().get();
        // The wait button's text is the signal that the meter has loaded the order.
        Host.waitFor(() -> text(meter, R.id.btwait).equals("开始等待"));
        meter.findViewById(R.id.btwait).performClick();
        confirm(meter, "是否开始等待？");
        assertTrue(Host.waitFor(() -> text(meter, R.id.btwait).equals("等待中")));   // loadWait → DriverDaiJia 1
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否开始出发？");
        assertTrue(Host.waitFor(() -> text(meter, R.id.btstart).equals("结束")));
        // The fare before any movement, which the kilometre charge below adds to.
        assertEquals("38.0元", text(meter, R.id.tvmoney));
        // DistanceService：43.8868° → 43.9868°，0.1° × π/180 × 6371 km = 11.12 km → 11.1；超起步 10 km 不足 5 km：38 + 20 = 58
        Host.pump(1500);
        Host.fix(43.9868, 125.3245);
        // The label pads the one-decimal kilometre value with three spaces before KM.
        assertTrue(Host.waitFor(() -> text(meter, R.id.tvkm).equals("11.1   KM")));
        assertEquals("58.0元", text(meter, R.id.tvmoney));
        meter.findViewById(R.id.btstart).performClick();
        confirm(meter, "是否确定结束");
        WaitClientActivity settle = Host.next(WaitClientActivity.class);
        Host.waitFor(() -> text(settle, R.id.tv11).length() > 0);
        // The settlement screen shows the same distance with two decimals.
        assertEquals("11.10公里", text(settle, R.id.tv11));
        settle.findViewById(R.id.bt).performClick();
        settle.findViewById(R.id.bt1).performClick();   // 现金收款
        confirm(settle, "支付完成");
        Host.next(MainActivity.class);
    }

    @Test
    public void otherMeterRefusedForAMovedOrderLetsGoOfDialogLockAndTable() {
        OrderFlowTest.onDuty("13800000001");
        // Order 5 is the moved order of the test name; the shared check in OrderFlowTest drives
        // the refused start and the release assertions on this controller.
        ActivityController<StartActivity3> moved = Robolectric.buildActivity(StartActivity3.class, new Intent().putExtra("order_id", "5")
                .putExtra("order_number", "202405010005").putExtra("daijiatype", "3").putExtra("wait", "wait2")).setup();
        OrderFlowTest.refusedStartLetsGo(moved);
    }

    @Test
    public void distanceMeterStartsOnFirstTapAndIgnoresGravity() throws Exception {
        Host.fix(43.8868, 125.3245);
        // Built without extras, unlike the order meters.
        StartActivity4 meter = Robolectric.buildActivity(StartActivity4.class).setup().get();
        Host.pump(200);
        meter.findViewById(R.id.btn).performClick();
        assertEquals("停止", text(meter, R.id.btn));
        Host.pump(1500);
        Host.fix(43.9868, 125.3245);
        // The same 0.1° northward move as the other meter gives 11.1 here, with no KM suffix.
        assertTrue(Host.waitFor(() -> text(meter, R.id.tv_Cur).equals("11.1")));

        // 手机竖放在支架上，GPS 停在原地（速度 36 km/h）：线性加速度为 0，不该按重力补偿里程
        double[] meters = {0};
        // getDistance always returns 0 and the location never changes, so any nonzero distance
        // handed to update could only come from the sensor path; meters is an array so the
        // anonymous class can write to it.
        IDistanceCallBack car = new IDistanceCallBack() {
            public LocInfo getCurLoc() { return new LocInfo(43.8868, 125.3245, 10, 61, 36); }
            public double getDistance(LocPoint p1, LocPoint p2) { return 0; }
            public void update(double distance, String km, String msg, LocInfo loc) { meters[0] = distance; }
        };
        DistanceHelper helper = new DistanceHelper();
        helper.init(Host.app(), car);
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        // Zero linear acceleration plus 9.81 on the y axis of gravity describe an upright phone
        // that is not accelerating.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION), new float[] {0, 0, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY), new float[] {0, 9.81f, 0}).build());
        // update is private and is invoked by reflection 15 times to run 15 one-second steps
        // without a real timer.
        Method second = DistanceHelper.class.getDeclaredMethod("update");   // 每秒一次的计程
        second.setAccessible(true);
        for (int i = 0; i < 15; i++) {
            second.invoke(helper);
        }
        helper.onDestory();
        // Delta 0: the reported distance must be exactly zero.
        assertEquals(0, meters[0], 0);
    }

    @Test
    public void meterTableIsRebuiltWithEveryColumnOnUpgrade() {
        DJDBOpenHelper helper = new DJDBOpenHelper(Host.app());
        SQLiteDatabase db = helper.getWritableDatabase();
        // onUpgrade from 1 to 2 is called directly on the open database; inserting and reading
        // back djmoney 20 by order id then shows that the rebuilt table has the columns DJInfoDao
        // uses.
        helper.onUpgrade(db, 1, 2);
        db.close();
        DJInfo info = new DJInfo();
        info.setOrderid("202405010001");
        info.setDjmoney(20);
        DJInfoDao dao = new DJInfoDao(Host.app());
        dao.insert(info);
        assertEquals(20, dao.getById("202405010001").getDjmoney(), 0);
    }
}
