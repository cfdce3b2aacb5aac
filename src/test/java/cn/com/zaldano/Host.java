package cn.com.zaldano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.WebService;

import cn.com.zaldano.daijia.utils.DistanceService;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.dialog.CommonDialog;

/**
 * The phone's part, played for the app under Robolectric: the replacement server, the clock, location fixes,
 * granted permissions, the media decoder, started services, and reading what is on the screen.
 */
public class Host {
    /**
     * Port 8866, the port the app's URLs in these tests carry.
     */
    public static WebService server;
    /** Services the system runs for this test; destroyed at its end, so that no timer of theirs reaches the next test. */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** A fresh server (state from its seed) and fresh app state: the app keeps some singletons in statics. */
    public static void start() throws Exception {
        // Stops first, so that a test that failed before its tearDown, or a second start, doesn't
        // leave the port bound or services running.
        stop();
        server = WebService.start(8866);
        // Every data source reports a 200 ms duration and no preparation delay, so players the app
        // creates can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Robolectric makes a new Application for each test, but the MyPreference singleton keeps
        // the first one's preferences. It is rebound to this app's default file,
        // "<package>_preferences".
        Field prefs = MyPreference.class.getDeclaredField("sharedPreference");
        prefs.setAccessible(true);
        prefs.set(MyPreference.getInstance(app()), app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE));
        // allActivitys is static, so screens from earlier tests would still be listed.
        BaseActivity.allActivitys.clear();
        // FileProvider keeps its roots in a static cache; each test's app has its own folders
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // the system binds DistanceService for the screens that bind it
        DistanceService distance = Robolectric.buildService(DistanceService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DistanceService.class), distance.onBind(null));
    }

    public static void stop() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
        // Nulled so that a second stop is harmless.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets ms of time pass, running the main looper (handlers, replies of the server). */
    public static void pump(long ms) {
        // Advances the looper's clock and real time together, in 20 ms steps: real time lets
        // server replies from other threads arrive. ms is rounded up to whole steps: pump(50) is 3
        // steps, 60 ms.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Pumps until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // 750 × 20 ms = 15 s.
        for (int i = 0; i < 750; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            pump(20);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app to start an activity of that class, and launches it as the system would. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // getNextStartedActivity consumes intents, so non-matching ones before the match are
            // gone for later checks.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Implicit intents (album pick, web links) have no component.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("not started: " + cls.getName());
        }
        // setup runs create, start and resume; the pump lets the first requests go out.
        T activity = Robolectric.buildActivity(cls, found[0]).setup().get();
        pump(100);
        return activity;
    }

    /** The phone starts the app: its launcher activity. */
    public static WelComeActivity launch() {
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        pump(100);
        return activity;
    }

    /** The driver accepts the privacy dialog and grants the permissions asked for. */
    public static void accept(WelComeActivity activity) {
        // mDialog is static; it is clicked only while showing, so later launches without the
        // dialog go on.
        if (CommonDialog.mDialog != null && CommonDialog.mDialog.isShowing()) {
            CommonDialog.mDialog.findViewById(R.id.btn_dialog_right).performClick();
        }
        // Only if the screen asked for permissions.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            grantPermissions(activity);
        }
    }

    /** Runs the services the app asked to start, as the system would. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                // Requires the intent to name its component.
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Kept, so that stop() can destroy it.
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        pump(100);
    }

    /** The user grants what the activity asked for. */
    public static void grantPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted app-wide too, so that later permission checks pass, then delivered as the
        // system's result callback.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        pump(100);
    }

    /** A location fix from the phone's GPS. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // 10 m accuracy and 10 m/s speed; the time is set to now so that the location is not dated
        // at zero.
        location.setAccuracy(10);
        location.setSpeed(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        pump(50);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts shown on the activity and on its latest dialog. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        // The latest dialog of any screen, and only while it is showing.
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // Hidden subtrees and empty texts are skipped; the " [text]" format is what the tests'
        // regexes match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Saves the activity's window as target/screens/<name>.png (needs Robolectric's NATIVE graphics). */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1×1, so a window not yet laid out (0×0) still gives an image instead of
        // createBitmap throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
