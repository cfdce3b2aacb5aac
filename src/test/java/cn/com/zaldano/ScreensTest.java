/*
 * Reads the app's own manifest through PackageManager and launches each declared activity and
 * service in turn with one shared intent that carries every extra the screens read. It first logs
 * in and reaches MainActivity, so the components open with a session in place. Each launch runs
 * inside its own try, so one crash does not stop the sweep. Failures are collected as
 * name-plus-throwable strings, and the single final assertion compares their newline join with the
 * empty string, so a failing run lists every broken component in one message.
 */
package cn.com.zaldano;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every activity of the manifest opens with the extras its code reads, and every service starts, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() {
        // Runs after the test even when it fails, pairing the Host.start call made inside the test
        // body.
        Host.stop();
    }

    @Test
    public void everyScreenOpensAndEveryServiceStarts() throws Exception {
        Host.start();
        Host.fix(43.8852, 125.3219);
        StartTest.login("13800000001", "123456");
        Host.next(MainActivity.class);
        // The GET_ACTIVITIES | GET_SERVICES flags are what fill info.activities and info.services;
        // without them both arrays are null.
        PackageInfo info = Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<String> failed = new ArrayList<>();
        for (ComponentInfo component : concat(info.activities, info.services)) {
            // The same extras go to every component; "path" is "month" only for a class name
            // ending in SatusListActivity and "news" for all others, and "type" is empty.
            Intent intent = new Intent().setClassName(Host.app(), component.name).putExtra("tag", "0")
                    .putExtra("order_id", "2").putExtra("ord_id", "1").putExtra("order_number", "202405010002")
                    .putExtra("client_id", "2").putExtra("client_name", "赵女士").putExtra("createdate", "2026-12-10 08:00:00")
                    .putExtra("djtype", "4").putExtra("daijiatype", "1").putExtra("name", "张师傅").putExtra("type", "")
                    .putExtra("path", component.name.endsWith("SatusListActivity") ? "month" : "news")
                    .putExtra("text", "我已就位").putExtra("wait", "wait2").putExtra("orderid", "2").putExtra("id", "1")
                    .putExtra("newid", "1").putExtra("guiJiWenJianJia", "/GuiJi/4.txt").putExtra("phone", "13900000002");
            try {
                Class<?> cls = Class.forName(component.name);
                // Anything in the manifest that is not an Activity is cast to Service, so a
                // non-service class here fails the cast and is recorded as a failure.
                if (Activity.class.isAssignableFrom(cls)) {
                    // setup() drives the activity through create, start, postCreate, resume and
                    // visible before Host.pump(300) lets posted work run, and the controller then
                    // tears it down in lifecycle order.
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
                    Host.pump(300);
                    controller.pause().stop().destroy();
                } else {
                    // startCommand(0, 1) passes flags 0 and start id 1, the same for every
                    // service.
                    Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).destroy();
                }
            } catch (Throwable t) {
                // Catching Throwable rather than Exception also records Errors such as
                // NoClassDefFoundError or ExceptionInInitializerError thrown while loading a
                // component class.
                t.printStackTrace();
                failed.add(component.name + ": " + t);
            }
        }
        // Comparing against "" instead of asserting emptiness puts the full failure list into the
        // assertion message.
        assertEquals("", String.join("\n", failed));
    }

    /**
     * Flattens the arrays in argument order; a null array makes Collections.addAll throw
     * NullPointerException.
     */
    private static List<ComponentInfo> concat(ComponentInfo[]... arrays) {
        List<ComponentInfo> all = new ArrayList<>();
        for (ComponentInfo[] array : arrays) {
            java.util.Collections.addAll(all, array);
        }
        return all;
    }
}
