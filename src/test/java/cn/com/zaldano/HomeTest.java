/*
 * Drives the home screen, MainActivity, against the replacement server that Host starts fresh for
 * each test. Each test logs in as the seeded driver and takes the MainActivity that login starts.
 * Some tests then build a second MainActivity with the extra tag "2", which lists the current
 * orders instead of the grab list. Rows are found by drawing each adapter position and searching
 * its texts. Clicks wait until a button shows the expected label, because the server's replies are
 * handled only while Host pumps the main looper.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.zaldano.util.MyPreference;

/** The home: the current orders and the grab list from the server, duty, log out, and the entries to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    /**
     * Host.start must run first: it stops any earlier server and resets the app's static state
     * before login writes to it.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        StartTest.login("13800000001", "123456");
        main = Host.next(MainActivity.class);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The row of the shown list whose order number is given, or null. */
    private View row(String number) {
        ListView lv = main.findViewById(R.id.lv);
        // Each position is drawn with a null convertView, so the row is fresh and no recycled view
        // can carry another order's text. Until the server's reply sets an adapter, the method
        // returns null.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (Host.texts(v).contains(number)) {
                return v;
            }
        }
        return null;
    }

    private void clickRow(String number, int id, String label) {
        // Waiting on the label as well as the row lets one button be clicked for successive steps.
        // In the carpool test it first reads 确认下车 and, once the server has handled that, 结算.
        Host.waitFor(() -> row(number) != null && label.equals(((Button) row(number).findViewById(id)).getText().toString()));
        row(number).findViewById(id).performClick();
    }

    @Test
    public void carpoolInStateZeroIsCancelled() {
        // 拼车接单后（JDActivity）以 tag "2" 回到首页：显示当前订单
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra("tag", "2")).setup().get();
        // Order 202405010003 is the carpool order still in state zero; cancelling it should remove
        // its row after the server's reply is handled.
        clickRow("202405010003", R.id.btn_cancle, "取消订单");
        Host.waitFor(() -> row("202405010003") == null);
        assertEquals(null, row("202405010003"));
    }

    @Test
    public void carpoolInStateZeroIsEndedThenSettled() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra("tag", "2")).setup().get();
        clickRow("202405010003", R.id.btn_submit, "确认下车");
        clickRow("202405010003", R.id.btn_submit, "结算");
        assertTrue(Host.texts(row("202405010003")).contains("状　　态 : 待结算"));
        WaitClientActivity settle = Host.next(WaitClientActivity.class);
        assertEquals("js", settle.getIntent().getStringExtra("type"));
        // The test waits until tv1 reads 拼车, so the buttons below are not clicked before the
        // screen has its order.
        Host.waitFor(() -> ((TextView) settle.findViewById(R.id.tv1)).getText().toString().equals("拼车"));
        settle.findViewById(R.id.bt).performClick();    // 拼车不查公里数
        settle.findViewById(R.id.bt1).performClick();   // 现金
        OrderFlowTest.confirm(settle, "支付完成");
        assertTrue(settle.isFinishing());
    }

    /** The current order's row drawn into the row view given (the list reuses row views as it scrolls). */
    private View reuse(String number, View convertView) {
        // Unlike row, this matches on the adapter item's order number and passes the given
        // convertView to getView, which is how the ListView redraws a recycled row. It throws when
        // no item has that number.
        ListView lv = main.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((cn.com.zaldano.bean.OrderBean) lv.getAdapter().getItem(i)).getOrder_number().equals(number)) {
                return lv.getAdapter().getView(i, convertView, lv);
            }
        }
        throw new AssertionError("no row for order " + number);
    }

    @Test
    public void reusedRowShowsOnlyItsOwnOrder() {
        clickRow("202405010001", R.id.btn_jiedan, "接单");   // 代驾 1；配送 2、拼车 3 已是当前订单
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra("tag", "2")).setup().get();
        Host.waitFor(() -> row("202405010001") != null);
        View view = reuse("202405010002", null);
        // The sequence moves each kind of row into a view last drawn for another kind. For
        // example, carpool 3 goes into delivery 2's view, then delivery 2 into carpool 3's view.
        for (String number : new String[] {"202405010001", "202405010003", "202405010002", "202405010003", "202405010001"}) {
            view = reuse(number, view);
            // Each recycled view must show exactly the texts of a freshly drawn row for the same
            // order; the order number is the failure message.
            assertEquals(number, Host.texts(reuse(number, null)), Host.texts(view));
        }
        View driving = reuse("202405010001", reuse("202405010002", null));
        assertFalse(driving.findViewById(R.id.tv5).hasOnClickListeners());   // 点出发地址不拨配送单的电话
    }

    @Test
    public void grabbedOrderGoesToReadyScreen() {
        clickRow("202405010001", R.id.btn_jiedan, "接单");
        Intent intent = Host.next(cn.com.zaldano.order.ReadyDJActivity.class).getIntent();
        assertEquals("1", intent.getStringExtra("order_id"));
        assertEquals("我已就位", intent.getStringExtra("text"));
    }

    @Test
    public void twoOrdersGrabbedAtOnceOpenTheirOwnScreens() {
        Host.waitFor(() -> row("202405010005") != null && row("202405010001") != null);
        row("202405010005").findViewById(R.id.btn_jiedan).performClick();
        row("202405010001").findViewById(R.id.btn_jiedan).performClick();   // 第一单的回复还没到
        // A TreeSet keeps the ids sorted, so the comparison holds whichever reply arrives first.
        java.util.Set<String> ids = new java.util.TreeSet<>();
        Host.waitFor(() -> {
            // Each pump drains every activity started so far and records its order_id. The loop
            // body is empty because the update clause does the adding.
            for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null; ids.add(i.getStringExtra("order_id"))) { }
            return ids.size() == 2;
        });
        assertEquals("[1, 5]", ids.toString());
    }

    @Test
    public void offDutyAndLogOut() {
        // The stored message is set to "1" before clicking off duty, so the wait below can see
        // that off duty empties it.
        MyPreference.getInstance(main).setMsg("1");
        main.findViewById(R.id.btxiaban).performClick();
        Host.waitFor(() -> MyPreference.getInstance(main).getMsg().isEmpty());
        assertEquals("未上班", ((TextView) main.findViewById(R.id.tvstate)).getText().toString());

        main.findViewById(R.id.btlogout).performClick();
        Host.next(LoginActivity.class);
        assertEquals("", MyPreference.getInstance(main).getUserId());
        assertFalse(MyPreference.getInstance(main).IsAutoLogin());
    }

    @Test
    public void destroyedScreensLeaveTheActivityList() {
        ActivityController<cn.com.zaldano.main.NewsActivity> news = Robolectric.buildActivity(cn.com.zaldano.main.NewsActivity.class).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(BaseActivity.allActivitys.contains(news.get()) && BaseActivity.allActivitys.contains(home.get()));
        news.pause().stop().destroy();
        home.pause().stop().destroy();
        assertFalse(BaseActivity.allActivitys.contains(news.get()) || BaseActivity.allActivitys.contains(home.get()));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Each pair is a home button id and the activity class it must start. Host.next fails the
        // test if that class is not started within its wait, and it discards any other intent the
        // same click started.
        Object[][] entries = {{R.id.btshangban, SelectorYwActivity.class}, {R.id.btcreateps, cn.com.zaldano.order.CreateOrder.class},
                {R.id.btorderlist, cn.com.zaldano.order.OrderListActivity.class}, {R.id.btmywork, MyWorkActivity.class},
                {R.id.btincome, cn.com.zaldano.main.IncomeListActivity.class}, {R.id.btzhye, cn.com.zaldano.main.SatusListActivity.class},
                {R.id.btnews, cn.com.zaldano.main.NewsActivity.class}, {R.id.btcz, CZActivity.class},
                {R.id.btczk, cn.com.zaldano.pay.CZKPayActivity.class}, {R.id.bttx, TXActivity.class},
                {R.id.btpsd, cn.com.zaldano.main.PSDActivity.class}, {R.id.btservice, ServiceActivity.class},
                {R.id.btsweep, cn.com.zaldano.newActivity.activity.SweepCodeActivity.class},
                {R.id.btprice, cn.com.zaldano.main.PriceActivity.class}, {R.id.btjiameng, JiaMengAct.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Host.next((Class<? extends android.app.Activity>) entry[1]);
        }
        // Two buttons are clicked again so their intents can be read directly and their extras
        // checked: CreateOrder gets type 配送, and TXActivity gets the name 张师傅.
        main.findViewById(R.id.btcreateps).performClick();
        assertEquals("配送", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("type"));
        main.findViewById(R.id.bttx).performClick();
        assertEquals("张师傅", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("name"));
    }
}
