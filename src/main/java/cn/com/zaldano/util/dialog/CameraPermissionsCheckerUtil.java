/*
 * Reports whether any of a set of runtime permissions is currently denied, using
 * ContextCompat.checkSelfPermission for each one. The constructor keeps the application context
 * taken from the given context, not the context itself.
 */
package cn.com.zaldano.util.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CameraPermissionsCheckerUtil {

    private final Context mContext;

    public CameraPermissionsCheckerUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns true at the first denied permission and checks no further; with no arguments the
     * loop never runs, so it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }


    private boolean lacksPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(mContext, permission);
        if (result == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }
}
