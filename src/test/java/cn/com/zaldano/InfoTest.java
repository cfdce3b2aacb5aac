/*
 * Drives the news, web, service grid, price, franchise and staff screens against a fresh
 * replacement server for each test. Screens are reached either from home(), which logs in and
 * takes the MainActivity, or built directly with Robolectric. Under Robolectric a WebView fetches
 * nothing, so web screens are checked by the last URL handed to them. The test fetches a page
 * itself when the page's effect matters. The staff tests pick photos through the screen's popup
 * and a faked album result, and one reaches into the server's private db to change the seeded
 * data.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.WebService;

import cn.com.zaldano.main.AddPersonActivity;
import cn.com.zaldano.main.NewsActivity;
import cn.com.zaldano.main.PersonDetialActivity;
import cn.com.zaldano.main.PersonListActivity;
import cn.com.zaldano.main.PriceActivity;
import cn.com.zaldano.newActivity.activity.LoginServiceAgreementActivity;
import cn.com.zaldano.newActivity.activity.SweepCodeActivity;
import cn.com.zaldano.newActivity.activity.YinSiHtmlActivity;
import cn.com.zaldano.util.dialog.CommonDialog;

/** Information and staff screens: news, web pages, service grid, price, franchise, staff (Hr). */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() throws Exception {
        // No login here: some tests start from the welcome screen or build a screen directly.
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static MainActivity home() {
        StartTest.login("13800000001", "123456");
        return Host.next(MainActivity.class);
    }

    /**
     * Robolectric's WebView shadow records the URL passed to loadUrl without loading it.
     */
    private static String url(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void newsListShowsTheServersItemsAndOneOpens() throws Exception {
        home().findViewById(R.id.btnews).performClick();
        NewsActivity news = Host.next(NewsActivity.class);
        ListView lv = news.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> lv.getCount() == 5)); // 表头 + 3 条 + 表尾
        String texts = Host.texts(news);
        // The first item must show 未读 and the third 已读; each date is matched only as digits,
        // dashes, spaces and colons.
        assertTrue(texts, texts.matches(".*\\[周末订单高峰奖励活动\\] \\[[-0-9 :]+\\] \\[未读\\] \\[长春市冬季安全驾驶提示\\].*"
                + "\\[关于规范司机着装的通知\\] \\[[-0-9 :]+\\] \\[已读\\].*"));
        // 加载更多：第 1 页已没有公告，列表不变
        TextView more = (TextView) lv.getChildAt(lv.getChildCount() - 1);
        more.performClick();
        // The footer reads 正在加载... while the request is out and returns to 点击加载更多 once the reply
        // is handled.
        assertEquals("正在加载...", more.getText().toString());
        assertTrue(Host.waitFor(() -> more.getText().toString().equals("点击加载更多")));
        assertEquals(5, lv.getCount());
        // Position 1 is the first item, just past the header; it opens WAPActivity for News_ID=3.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        WAPActivity wap = Host.next(WAPActivity.class);
        assertEquals("http://service.example:8866/NewsDetail.aspx?News_ID=3&ReceivePerson=1", url(wap, R.id.webView1));
        // WebView 在 Robolectric 下不取页面：测试代它取，页面把公告记为已读
        HttpURLConnection page = (HttpURLConnection) new URL(url(wap, R.id.webView1)).openConnection();
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h3>周末订单高峰奖励活动</h3>") && html.contains("每单奖励 5 元"));
        }
        wap.finish();
        // Restarting the list after WAPActivity finishes makes it show the first item as 已读, which
        // depends on the page fetch above.
        new Instrumentation().callActivityOnRestart(news);   // 回到列表
        assertTrue(Host.waitFor(() -> Host.texts(news).matches(".*\\[周末订单高峰奖励活动\\] \\[[-0-9 :]+\\] \\[已读\\].*")));
        // An id the server has no item for gets HTTP 404.
        assertEquals(404, ((HttpURLConnection) new URL("http://service.example:8866/NewsDetail.aspx?News_ID=9&ReceivePerson=1")
                .openConnection()).getResponseCode());
    }

    @Test
    public void eachWebScreenLoadsItsUrl() {
        WelComeActivity welcome = Host.launch();
        // The privacy dialog from launch is still showing; its link opens YinSiHtmlActivity before
        // the dialog is accepted.
        CommonDialog.mDialog.findViewById(R.id.tv_xieyi).performClick();
        assertEquals("https://admin.agency.example/weixin/weixinduan/partnerContent.aspx?type=9",
                url(Host.next(YinSiHtmlActivity.class), R.id.web));
        // Accepting closes the dialog and grants the permissions asked for, after which the login
        // screen is started.
        Host.accept(welcome);
        Host.next(LoginActivity.class).findViewById(R.id.tvxieyi).performClick();
        assertEquals("http://androiddriver.agency.example:8866/weixin/weixinduan/partnerContent.aspx?type=8",
                url(Host.next(LoginServiceAgreementActivity.class), R.id.wb_view));
        MainActivity main = home();
        main.findViewById(R.id.btsweep).performClick();
        assertEquals("http://admin.agency.example/WeiXin/WeiXinDuan/DriverErweima.aspx?driver_id=1",
                url(Host.next(SweepCodeActivity.class), R.id.web));
        // 信用卡申请页没有入口，直接打开
        assertEquals("http://msg.driver-service.example/WeiXin/WeiXinDuan/FuWu/XinYongKa.html",
                url(Robolectric.buildActivity(ServiceWebActivity.class).setup().get(), R.id.web));
        main.findViewById(R.id.btprice).performClick();
        assertTrue(Host.texts(Host.next(PriceActivity.class)).contains("[123元]"));
    }

    @Test
    public void serviceGridOpensItsEntries() {
        home().findViewById(R.id.btservice).performClick();
        ServiceActivity service = Host.next(ServiceActivity.class);
        GridView gv = service.findViewById(R.id.gv);
        // Indexed by grid position: only 1, 5 and 7 open WAPActivity, so the null slots are never
        // compared.
        String[] pages = {null, "http://v.company.example", null, null, null, "http://www.company.example", null, "http://www.weizhang8.cn"};
        for (int position : new int[] {1, 5, 7}) {
            // Passes null as the clicked view and the position as the id.
            gv.performItemClick(null, position, position);
            assertEquals(pages[position], url(Host.next(WAPActivity.class), R.id.webView1));
        }
        gv.performItemClick(null, 0, 0);
        Host.next(PersonListActivity.class);
        gv.performItemClick(null, 3, 3);
        Host.next(RegisterDriverActivity.class);
        gv.performItemClick(null, 2, 2);
        // Position 2 starts no activity at all.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        gv.performItemClick(null, 6, 6);
        assertEquals("暂未开通，尽请期待", Host.toast());
        gv.performItemClick(null, 4, 4);
        JiaMengAct jiaMeng = Host.next(JiaMengAct.class);
        ImageView image = jiaMeng.findViewById(R.id.image_jiameng);
        // The image's background is not set at once, so the test waits for it before checking it
        // came from R.mipmap.yikaitong.
        assertTrue(Host.waitFor(() -> image.getBackground() != null));
        assertEquals(R.mipmap.yikaitong, shadowOf(image.getBackground()).getCreatedFromResId());
    }

    @Test
    public void staffAddedWithAPhotoIsFoundByKeyword() throws Exception {
        home().findViewById(R.id.btservice).performClick();
        ((GridView) Host.next(ServiceActivity.class).findViewById(R.id.gv)).performItemClick(null, 0, 0);
        PersonListActivity list = Host.next(PersonListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // The server's seed holds two staff entries.
        assertTrue(Host.waitFor(() -> lv.getCount() == 2));
        list.findViewById(R.id.btn).performClick();
        AddPersonActivity add = Host.next(AddPersonActivity.class);
        fill(add, R.id.et_name, "赵铁柱");
        fill(add, R.id.et_phone, "13900000009");
        fill(add, R.id.et_gw, "保安");
        // 从相册选一张照片
        pick(add, Uri.fromFile(photo(add)));
        ImageView iv2 = add.findViewById(R.id.iv2);
        // A file Uri lets the screen read the picture, and iv2 gets a drawable once it is loaded.
        assertTrue(Host.waitFor(() -> iv2.getDrawable() != null));
        add.findViewById(R.id.btn).performClick();
        assertTrue(Host.waitFor(() -> "添加成功".equals(Host.toast())));
        // A successful add shows 添加成功 and closes the form.
        assertTrue(add.isFinishing());

        EditText et = list.findViewById(R.id.et);
        et.requestFocus();
        et.setText("保安");
        shadowOf(list).setCurrentFocus(et); // 用户点了输入框
        list.findViewById(R.id.search).performClick();
        // Searching 保安 leaves one row, the entry just added.
        assertTrue(Host.waitFor(() -> lv.getCount() == 1));
        assertTrue(Host.texts(list).contains("[赵铁柱] [找一份保安工作]"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        PersonDetialActivity detail = Host.next(PersonDetialActivity.class);
        // The detail screen receives path 3.jpg as an extra.
        assertEquals("3.jpg", detail.getIntent().getStringExtra("path"));
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("[姓名 : 赵铁柱]")));
        // The phone keeps only its first three digits: 13900000009 becomes 139 followed by eight
        // asterisks.
        assertTrue(Host.texts(detail).contains("[手机号 : 139********]"));
    }

    @Test
    public void staffFormRefusesEmptyFieldsAndShowsTheServersRefusal() {
        // Built directly, without login. Each click stops at the first empty field and shows its
        // message, in the order name, phone, post.
        AddPersonActivity add = Robolectric.buildActivity(AddPersonActivity.class).setup().get();
        add.findViewById(R.id.btn).performClick();
        assertTrue(Host.texts(add).contains("[请输入姓名]"));
        fill(add, R.id.et_name, "赵铁柱");
        add.findViewById(R.id.btn).performClick();
        assertTrue(Host.texts(add).contains("[请输入手机号]"));
        fill(add, R.id.et_phone, "1390000");
        add.findViewById(R.id.btn).performClick();
        assertTrue(Host.texts(add).contains("[请输入岗位]"));
        // 不带照片提交：服务器拒绝错误的手机号
        fill(add, R.id.et_gw, "保安");
        // With all fields filled and no photo, the form submits; the server refuses the
        // seven-digit 1390000, and the form stays open.
        add.findViewById(R.id.btn).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(add).contains("[手机号格式不正确]")));
        assertFalse(add.isFinishing());
    }

    @Test
    public void staffPhotoThatCannotBeReadIsRefusedAndAShortPhoneIsShown() throws Exception {
        AddPersonActivity add = Robolectric.buildActivity(AddPersonActivity.class).setup().get();
        fill(add, R.id.et_name, "赵铁柱");
        fill(add, R.id.et_phone, "13900000009");
        fill(add, R.id.et_gw, "保安");
        File photo = photo(add);
        pick(add, FileProvider.getUriForFile(add, "cn.com.zaldano.fileprovider", photo));   // 没有 _data 列
        // The FileProvider Uri yields no file path, so the pick is refused with 图片没找到.
        assertEquals("图片没找到", Host.toast());
        pick(add, Uri.fromFile(photo));
        ImageView iv2 = add.findViewById(R.id.iv2);
        // The file Uri is accepted, and the photo is shown.
        assertTrue(Host.waitFor(() -> iv2.getDrawable() != null));
        photo.delete();   // 提交前照片已被删掉
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // 解码器像手机上一样读不到就给 null
        add.findViewById(R.id.btn).performClick();
        // Exactly two toasts have been shown: one for the refused FileProvider pick and one for
        // this submit, which cannot read the deleted photo.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("图片没找到", Host.toast());
        assertFalse(add.isFinishing());

        // 服务器上李红的手机号为空
        Field db = WebService.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JsonObject) db.get(Host.server)).getAsJsonArray("hr").get(1).getAsJsonObject().addProperty("phone", "");
        PersonDetialActivity detail = Robolectric.buildActivity(PersonDetialActivity.class, new Intent().putExtra("id", "2")).setup().get();
        // With an empty phone, only the asterisks are shown.
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("[手机号 : ********]")));
    }

    /** A small JPEG in the screen's cache folder. */
    private static File photo(Activity activity) throws Exception {
        // An 8x8 bitmap compressed as JPEG at quality 80 gives a small, decodable image file.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return photo;
    }

    /** The driver picks that picture from the album for the staff form. */
    private static void pick(AddPersonActivity add, Uri picture) {
        // The picture area opens a popup whose Photo item starts the album pick for a result. The
        // test answers it with RESULT_OK and the picture's Uri as data, as the album app would.
        add.findViewById(R.id.ll_pic).performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
