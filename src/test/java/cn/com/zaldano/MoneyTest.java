/*
 * Robolectric tests of the driver's money screens, all reached from the home screen of one
 * logged-in driver. Before each test, setUp starts the Host server, clears the shared list of
 * recorded WeChat requests, logs the driver in and keeps the MainActivity that follows. Each test
 * then taps a home button, takes the activity opened next, and checks its texts, the toast shown,
 * or the requests sent. Balance checks always reopen the my-work screen, so a recharge or
 * withdrawal is confirmed by what the server reports afterwards, starting from 200.00. tearDown
 * stops the Host after every test.
 */
package cn.com.zaldano;

import static cn.com.zaldano.AccountTest.click;
import static cn.com.zaldano.AccountTest.shows;
import static cn.com.zaldano.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tempuri.WebService;

import cn.com.zaldano.main.IncomeListActivity;
import cn.com.zaldano.main.SatusListActivity;
import cn.com.zaldano.pay.CZKPayActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** The driver's money: my work, income, statements, recharge by card and by WeChat, withdraw. 张师傅 has 200.00. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // sentRequests is a static list shared by every test in the JVM; clearing it here lets the
        // WeChat tests assert size() == 1 for their own payment request.
        WXAPIFactory.sentRequests.clear();
        StartTest.login("13800000001", "123456");
        main = Host.next(MainActivity.class);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static String balance(MyWorkActivity work) {
        // The balance label is filled in after the screen opens, so reading it at once could give
        // an empty string; this waits until it has text.
        Host.waitFor(() -> ((TextView) work.findViewById(R.id.tvdistance)).getText().length() > 0);
        return ((TextView) work.findViewById(R.id.tvdistance)).getText().toString();
    }

    @Test
    public void myWorkIncomeAndStatementsShowTheAccount() {
        click(main, R.id.btmywork);
        MyWorkActivity work = Host.next(MyWorkActivity.class);
        assertEquals("账户余额 : 200.00", balance(work));
        assertTrue(shows(work, "师傅开车很稳")); // the rating of order 4 by 王先生
        String shown = Host.texts(work);
        assertTrue(shown, shown.contains("编号 : A001") && shown.contains("[139****0001]"));
        // 58.00 is the same amount the order history shows for order 4 in OrdersTest.
        assertEquals("58.00", ((TextView) work.findViewById(R.id.tv_y)).getText().toString());

        click(main, R.id.btincome);
        IncomeListActivity income = Host.next(IncomeListActivity.class);
        assertTrue(shows(income, "订单号 : 202405010004"));
        assertTrue(Host.texts(income).contains("备注 : 卡号CZ0000"));

        click(main, R.id.btyesterday);
        SatusListActivity yesterday = Host.next(SatusListActivity.class);
        assertTrue(shows(yesterday, "订单号202405010004"));
        assertTrue(Host.texts(yesterday).contains("[昨日收入]"));

        click(main, R.id.btmonth);
        SatusListActivity month = Host.next(SatusListActivity.class);
        // yesterday's income counts in this month unless today is the 1st
        assertTrue(shows(month, LocalDate.now().getDayOfMonth() > 1 ? "订单号202405010004" : "暂无记录"));
    }

    @Test
    public void cardRechargeRaisesTheBalanceShown() {
        click(main, R.id.btczk);
        CZKPayActivity card = Host.next(CZKPayActivity.class);
        type(card, R.id.etkh, "CZ0001");
        type(card, R.id.etpswd, "666666");
        click(card, R.id.bt);
        assertTrue(shows(card, "充值卡号或密码错误"));
        Host.pump(2000); // the screen takes one tap per 2 s
        type(card, R.id.etpswd, "888888");
        click(card, R.id.bt);
        // A successful card recharge closes the screen, so waiting for isFinishing shows the
        // second tap went through before the toast is read.
        assertTrue(Host.waitFor(card::isFinishing));
        assertEquals("充值成功", Host.toast());

        click(main, R.id.btmywork);
        // The old 200.00 plus the card's 100.00 (shown as [100.00] in the statement below) gives
        // 300.00.
        assertEquals("账户余额 : 300.00", balance(Host.next(MyWorkActivity.class)));
        click(main, R.id.btzhye);
        SatusListActivity statement = Host.next(SatusListActivity.class);
        assertTrue(shows(statement, "卡号CZ0001"));
        String shown = Host.texts(statement);
        // One statement row must hold the type label, the amount 100.00 and the resulting balance
        // 300.00.
        assertTrue(shown, shown.contains("[收支明细]") && shown.contains("[100.00]") && shown.contains("[300.00]"));
    }

    private CZActivity weChatRecharge() {
        click(main, R.id.btcz);
        CZActivity recharge = Host.next(CZActivity.class);
        ((ListView) recharge.findViewById(R.id.lv)).performItemClick(null, 0, 0); // 微信支付
        return recharge;
    }

    /** The cents of the last WeChat prepay order the server made. */
    private static String prepaidFen() throws Exception {
        // WebService keeps its data in a private field named db, so reflection reads it from the
        // running Host.server instance.
        Field db = WebService.class.getDeclaredField("db");
        db.setAccessible(true);
        JsonArray prepays = ((JsonObject) db.get(Host.server)).getAsJsonArray("prepays");
        // The last element of prepays is the newest order. With an empty array, size() - 1 is -1
        // and get throws, so call this only after a payment request was seen.
        return prepays.get(prepays.size() - 1).getAsJsonObject().get("fen").getAsString();
    }

    @Test
    public void weChatRechargeStaysUnpaid() {
        CZActivity recharge = weChatRecharge();
        type(recharge, R.id.etmoney, "6000");
        click(recharge, R.id.bt);
        // 6000 is over the 5000 limit, so the screen refuses it before any WeChat request is sent.
        assertTrue(shows(recharge, "单次充值金额须大于0且不超过5000元"));
        Host.pump(2000); // the screen takes one tap per 2 s
        type(recharge, R.id.etmoney, "50");
        click(recharge, R.id.bt);
        // Exactly one request must arrive, which also shows the refused 6000 sent nothing.
        assertTrue(Host.waitFor(() -> WXAPIFactory.sentRequests.size() == 1));
        PayReq pay = (PayReq) WXAPIFactory.sentRequests.get(0);
        assertEquals("YOUR_WX_APP_ID", pay.appId);
        assertTrue(pay.prepayId.startsWith("wx"));

        // WeChat never answers: the balance stays
        click(main, R.id.btmywork);
        assertEquals("账户余额 : 200.00", balance(Host.next(MyWorkActivity.class)));
    }

    @Test
    public void weChatRechargeAsksForTheCheckedAmountToTheCent() throws Exception {
        CZActivity recharge = weChatRecharge();
        type(recharge, R.id.etmoney, "8.2");
        click(recharge, R.id.bt);
        type(recharge, R.id.etmoney, "."); // the driver edits the field before the limit check answers
        assertTrue(Host.waitFor(() -> WXAPIFactory.sentRequests.size() == 1));
        // 8.2 yuan × 100 = 820 fen: the server priced the amount typed when the button was tapped,
        // not the "." typed afterwards.
        assertEquals("820", prepaidFen());
    }

    @Test
    public void weChatRechargeRefusedByTheServerCanBeRetried() {
        CZActivity recharge = weChatRecharge();
        type(recharge, R.id.etmoney, "0.001"); // under one cent: no prepay order
        click(recharge, R.id.bt);
        // This gives the refused request time to return, and the screen's one-tap-per-2-s guard
        // time to pass, before the toast is read.
        Host.pump(2000);
        assertEquals("充值失败", Host.toast());
        type(recharge, R.id.etmoney, "50");
        click(recharge, R.id.bt);
        // After the failure, the same screen accepts a new amount and sends a payment request, so
        // the failure did not leave the button blocked.
        assertTrue(Host.waitFor(() -> WXAPIFactory.sentRequests.size() == 1));
    }

    @Test
    public void withdrawalPastTheBalanceIsRefused() {
        click(main, R.id.bttx);
        TXActivity withdraw = Host.next(TXActivity.class);
        assertTrue(shows(withdraw, "200.00"));
        // "." is not a number, so the format check refuses it before any balance comparison.
        type(withdraw, R.id.etmoney, ".");
        click(withdraw, R.id.bt);
        assertTrue(shows(withdraw, "请输入正确格式的金额"));
        type(withdraw, R.id.etmoney, "200.01");
        click(withdraw, R.id.bt);
        // 200.01 is one cent over the 200.00 balance.
        assertTrue(shows(withdraw, "您的提现金额已超过账户余额，请重新输入"));
        // A refused amount keeps the screen open, so the driver can type again.
        assertFalse(withdraw.isFinishing());
        type(withdraw, R.id.etmoney, "50");
        click(withdraw, R.id.bt);
        assertTrue(Host.waitFor(withdraw::isFinishing));
        assertEquals("提交成功，待审核。", Host.toast());
        click(main, R.id.btmywork);
        // 200.00 − 50 = 150.00: the balance shown already drops while the withdrawal waits for
        // review.
        assertEquals("账户余额 : 150.00", balance(Host.next(MyWorkActivity.class)));
    }
}
