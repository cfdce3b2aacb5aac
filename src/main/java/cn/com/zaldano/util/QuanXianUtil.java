/*
 * Constructing it checks fine location permission for the activity. If the permission is not
 * granted, it asks for it with request code 100, which then reaches the activity's
 * permission-result callback.
 */
package cn.com.zaldano.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具：创建时申请还没有授予的定位权限
 */
public class QuanXianUtil {

	private static final int REQUEST_LOCATION = 100;

	public QuanXianUtil(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION);
		}
	}
}
