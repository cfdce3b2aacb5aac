package cn.com.zaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash → privacy → permissions → login → home, and the auto-login of the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Clicks login and returns at once; callers pump or wait for the outcome themselves.
     */
    static LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etname)).setText(name);
        ((EditText) login.findViewById(R.id.etpswd)).setText(password);
        login.findViewById(R.id.btlogin).performClick();
        return login;
    }

    @Test
    public void splashLoginHomeThenAutoLogin() {
        Host.accept(Host.launch());
        LoginActivity login = Host.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etname)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etpswd)).setText("123456");
        login.findViewById(R.id.btlogin).performClick();
        MainActivity main = Host.next(MainActivity.class);
        assertEquals("张师傅", ((TextView) main.findViewById(R.id.tvname)).getText().toString());
        assertEquals("1", cn.com.zaldano.util.MyPreference.getInstance(main).getUserId());

        // 再次启动：自动登录
        Host.launch();
        // No login screen this time: MainActivity comes from the state the first login left.
        Host.next(MainActivity.class);
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        LoginActivity login = login("13800000001", "");
        // Asserted before any pumping, so the empty check runs inside the click itself.
        assertEquals("密码不能为空", Host.toast());
        // Gives queued work time to start an activity, so the null check below means none was
        // started.
        Host.pump(300);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("13800000001", "654321");
        // The refusal message comes back asynchronously, so poll for it rather than read it once.
        Host.waitFor(() -> "用户名或密码错误".equals(Host.toast()));
        assertEquals("用户名或密码错误", Host.toast());
        assertFalse(login.isFinishing());
    }
}
