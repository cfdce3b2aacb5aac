/*
 * Robolectric tests that drive the login, registration, forgotten-password, change-password and
 * on-duty screens through their views. Host is started and given a fixed position before each test
 * and stopped after it. Host also provides the current dialog, the last toast, on-screen texts,
 * waiting and the SMS codes sent through Host.server. The helpers fill forms by setting text and
 * clicking. photo answers the camera or album request with a generated blue JPEG. The tests rely
 * on accounts that already exist: a registered driver, a second driver for password reset and a
 * driver registered in another city.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.zaldano.main.PSDActivity;
import cn.com.zaldano.util.dialog.UploadImageDialog;

/** The driver's account: register with photos, forgotten and changed password, going on duty. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.fix(43.8852, 125.3219); // 长春
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so Host is always stopped before the next test.
        Host.stop();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean shows(Activity activity, String text) {
        // Returns whether Host.waitFor saw the text among the activity's texts before it gave up.
        return Host.waitFor(() -> Host.texts(activity).contains(text));
    }

    /** Taps a field that opens a list dialog and picks the item at that position. */
    private static void choose(Activity activity, int id, int item) {
        click(activity, id);
        ((ListView) Host.dialog().findViewById(R.id.lv)).performItemClick(null, item, 0);
    }

    private static void date(Activity activity, int id, int year) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) Host.dialog();
        // DatePicker months start at 0, so 4 is May; 2015 therefore shows as "2015-05-20", as the
        // first test asserts.
        dialog.updateDate(year, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(20);
    }

    /** Adds a photo through the upload dialog: the camera writes to the Uri it was given, the album answers a picture's Uri. */
    private static void photo(Activity activity, int id, boolean camera) throws Exception {
        click(activity, id);
        Dialog dialog = Host.dialog();
        // When the tap did not leave an UploadImageDialog showing, permissions are granted, and
        // after that Host.dialog() is expected to be the upload dialog.
        if (!(dialog instanceof UploadImageDialog && dialog.isShowing())) {
            Host.grantPermissions(activity); // 存储、相机
        }
        Host.dialog().findViewById(camera ? R.id.tv_camera : R.id.tv_album).performClick();
        // The next activity started for a result is the camera or album request that the tap just
        // sent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Intent data = null;
        if (camera) {
            // The camera path writes the JPEG to the EXTRA_OUTPUT Uri given in the request and
            // returns null data.
            try (OutputStream out = Host.app().getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            File file = File.createTempFile("album", ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The album path returns a file Uri to a temp JPEG as the result data.
            data = new Intent().setData(Uri.fromFile(file));
        }
        // Delivers RESULT_OK to the activity's result handling, as if the camera or album had
        // returned.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Picks that album picture for the photo field. */
    private static void album(Activity activity, int id, Uri picture) {
        click(activity, id);
        if (!(Host.dialog() instanceof UploadImageDialog && Host.dialog().isShowing())) {
            Host.grantPermissions(activity); // 存储、相机
        }
        Host.dialog().findViewById(R.id.tv_album).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Fills every text, list and date field. typeItem picks the driver type, which decides the
     * photos that are required; the dates become 2015-05-20 and 2031-05-20.
     */
    private static void form(RegisterDriverActivity register, String phone, int typeItem) {
        type(register, R.id.et_name, "赵师傅");
        type(register, R.id.et_card_id, "220102199001010011");
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_address, "吉林省长春市");
        choose(register, R.id.et_type, typeItem); // 0 代驾, 1 专车, 2 配送
        choose(register, R.id.et_zhunjiachexing, 0); // C1
        date(register, R.id.tv_start_time, 2015);
        date(register, R.id.tv_end_time, 2031);
    }

    @Test
    public void registerWithTenPhotosThenWaitForReview() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvregister);
        RegisterDriverActivity register = Host.next(RegisterDriverActivity.class);
        form(register, "13800000009", 1);
        assertEquals("2015-05-20", ((TextView) register.findViewById(R.id.tv_start_time)).getText().toString());
        choose(register, R.id.et_is_tyjr, 1); // 退役军人：是
        // There are ten photo fields; only fase5 comes from the camera and the rest come from the
        // album.
        int[] photos = {R.id.fase5, R.id.fase, R.id.fase2, R.id.fase3, R.id.fase4, R.id.fase6, R.id.fase7, R.id.fase8,
                R.id.fase9, R.id.fase10};
        for (int id : photos) {
            photo(register, id, id == R.id.fase5);
        }
        click(register, R.id.regist_btn);
        assertTrue(Host.waitFor(register::isFinishing));
        assertEquals("注册成功,等待审核", Host.toast());

        type(login, R.id.etname, "13800000009");
        type(login, R.id.etpswd, "123456");
        click(login, R.id.btlogin);
        // The newly registered account is pending review, so logging in with it is refused.
        assertTrue(Host.waitFor(() -> "账号正在审核中，审核通过后才能登录".equals(Host.toast())));
    }

    @Test
    public void registerRefusesMissingFieldsAndPhotosByDriverType() throws Exception {
        // Checks the order of validation: the name first, then the driving licence, then the
        // vehicle licence for a chauffeured-car driver, and the veteran certificate only when the
        // veteran option is yes. Once every local check passes, the server rejects the already
        // registered phone and the screen stays open.
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        click(register, R.id.regist_btn);
        assertEquals("姓名不能为空", Host.toast());
        form(register, "13800000001", 1); // 专车, a phone already registered
        click(register, R.id.regist_btn);
        assertEquals("驾驶证不能为空", Host.toast());
        for (int id : new int[] {R.id.fase5, R.id.fase, R.id.fase2}) {
            photo(register, id, false);
        }
        click(register, R.id.regist_btn);
        assertEquals("行驶证正面不能为空", Host.toast()); // 专车 needs the car's papers and photos
        choose(register, R.id.et_type, 0); // 代驾 does not
        choose(register, R.id.et_is_tyjr, 1);
        click(register, R.id.regist_btn);
        assertEquals("退役军人证不能为空", Host.toast());
        choose(register, R.id.et_is_tyjr, 0);
        click(register, R.id.regist_btn);
        assertTrue(shows(register, "该手机号已注册"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerScreenStopsLocatingWhenClosed() {
        LocationManager gps = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS request count before and after a full create-to-destroy cycle must match, so any
        // location request made by the screen has been removed.
        int before = shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        Robolectric.buildActivity(RegisterDriverActivity.class).setup().pause().stop().destroy();
        assertEquals(before, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // 真实的 Bitmap：不变换时 createBitmap 交回原图
    public void albumPhotoOfTheTargetSizeOrWithoutMediaColumnsIsTaken() throws Exception {
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        form(register, "13800000009", 1);
        File file = new File(register.getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        album(register, R.id.fase5, Uri.fromFile(file));   // 正好 720x1080：不旋转不缩放
        album(register, R.id.fase, FileProvider.getUriForFile(register, "cn.com.zaldano.fileprovider", file));   // 没有 _data、orientation 列
        photo(register, R.id.fase2, false);
        click(register, R.id.regist_btn);
        // The same message as in the refused-fields test means all three driver photos, including
        // the two just picked, were accepted.
        assertEquals("行驶证正面不能为空", Host.toast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvforget);
        ForgetActivity forget = Host.next(ForgetActivity.class);
        type(forget, R.id.ettel, "13800000002");
        click(forget, R.id.btyzm);
        assertTrue(Host.waitFor(() -> "发送成功".equals(Host.toast())));
        String code = Host.server.sms.get("13800000002");
        // The wrong code is the sent code plus one, modulo 1,000,000, padded to six digits, so it
        // always differs from the real one; for example "999999" becomes "000000".
        type(forget, R.id.etyzm, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(forget, R.id.etpwsd, "654321");
        type(forget, R.id.etpwsd1, "654321");
        click(forget, R.id.bt);
        assertTrue(Host.waitFor(() -> "验证码错误".equals(Host.toast())));

        Host.pump(2000); // the screen takes one tap per 2 s; the 60 s countdown runs meanwhile
        Button get = forget.findViewById(R.id.btyzm);
        // Full-width spaces are replaced and the text is trimmed. What remains must be 50 to 59
        // seconds left, which shows the countdown started with the first request. The text itself
        // is the failure message.
        assertTrue(get.getText().toString(), get.getText().toString().replace('\u3000', ' ').trim().matches("5\\d"));
        // The get-code button stays disabled while the countdown runs.
        assertFalse(get.isClickable());
        type(forget, R.id.etyzm, code);
        click(forget, R.id.bt);
        assertTrue(Host.waitFor(forget::isFinishing));
        assertEquals("密码设置成功", Host.toast());
        StartTest.login("13800000002", "654321");
        Host.next(MainActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheNewOneLogsIn() {
        StartTest.login("13800000001", "123456");
        click(Host.next(MainActivity.class), R.id.btpsd);
        PSDActivity psd = Host.next(PSDActivity.class);
        type(psd, R.id.et_ypwsd, "111111");
        type(psd, R.id.etpwsd, "654321");
        type(psd, R.id.etpwsd1, "654321");
        click(psd, R.id.bt);
        // A wrong old password is refused before anything changes.
        assertEquals("原密码输入有误", Host.toast());
        type(psd, R.id.et_ypwsd, "123456");
        click(psd, R.id.bt);
        LoginActivity login = Host.next(LoginActivity.class);
        assertEquals("修改密码成功", Host.toast());

        type(login, R.id.etpswd, "123456");
        click(login, R.id.btlogin);
        // After the change the old password fails and only the new one reaches MainActivity.
        assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(Host.toast())));
        type(login, R.id.etpswd, "654321");
        click(login, R.id.btlogin);
        Host.next(MainActivity.class);
    }

    @Test
    public void onDutyOnlyInTheRegisteredCity() {
        // 王师傅 is registered in 吉林市 (代驾 only) and stands in 长春 first
        StartTest.login("13800000003", "123456");
        click(Host.next(MainActivity.class), R.id.btshangban);
        SelectorYwActivity duty = Host.next(SelectorYwActivity.class);
        // Dismisses the permission notice dialog through its cancel button.
        Host.dialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick(); // 权限提示：我知道了
        // This account is registered for one business only, so only ck1 can be ticked.
        assertTrue(duty.findViewById(R.id.ck1).isClickable());
        for (int id : new int[] {R.id.ck2, R.id.ck3, R.id.ck4}) {
            assertFalse(duty.findViewById(id).isClickable());
        }
        click(duty, R.id.ck1);
        click(duty, R.id.bt);
        // Starting in a city other than the registered one is refused, and the screen stays open.
        assertTrue(shows(duty, "您所在的城市与您注册城市不是同一城市，不能上班"));
        assertFalse(duty.isFinishing());

        // 他到了吉林市（两次点击相隔两秒以上）
        Host.fix(43.85, 126.55);
        Host.pump(2000);
        click(duty, R.id.bt);
        assertTrue(Host.waitFor(duty::isFinishing));
        assertEquals("上班成功", Host.toast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs onResume, where showState reads the stored msg. On-duty text here shows the
        // duty state was saved as "1".
        assertEquals("上班中", ((TextView) main.findViewById(R.id.tvstate)).getText().toString());
    }
}
