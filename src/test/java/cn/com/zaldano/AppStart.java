package cn.com.zaldano;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the host's part of a phone, and no more. Starts the replacement server, lets Robolectric
 * build the manifest's Application and launch WelComeActivity, then goes on as a driver would, with the username and
 * password given on the command line (-Dusername=… -Dpassword=…). Prints each screen reached and saves target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int n;

    /**
     * Pumps 300 ms first so pending replies and layout settle before the texts and the shot; the
     * counter prefixes file names so they sort in the order the screens were reached.
     */
    private void show(Activity activity) throws Exception {
        Host.pump(300);
        String name = (++n) + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + ":" + Host.texts(activity));
        Host.shot(activity, name);
    }

    @Test
    public void start() throws Exception {
        Host.start();
        try {
            Host.fix(43.8852, 125.3219);
            WelComeActivity welcome = Host.launch();
            Host.runServices();
            show(welcome);
            Host.accept(welcome);
            LoginActivity login = Host.next(LoginActivity.class);
            show(login);
            ((EditText) login.findViewById(R.id.etname)).setText(System.getProperty("username", ""));
            ((EditText) login.findViewById(R.id.etpswd)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.btlogin).performClick();
            Host.pump(1500);
            // A login the server accepts finishes LoginActivity; if it is still open after 1.5 s,
            // the login was refused, and the latest toast carries the reason.
            if (!login.isFinishing()) {
                System.out.println("== refused: " + Host.toast());
                show(login);
                return;
            }
            show(Host.next(MainActivity.class));
            System.out.println("== second start");
            // The second launch must reach MainActivity without the login screen, using what the
            // first login stored.
            show(Host.launch());
            show(Host.next(MainActivity.class));
        } finally {
            // In finally so that port 8866 is freed and started services are destroyed even when a
            // step throws.
            Host.stop();
        }
    }
}
