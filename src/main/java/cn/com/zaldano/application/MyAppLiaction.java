/*
 * Application subclass that stores itself in a static field on creation and initializes the Baidu
 * map SDK and the FIR SDK before any activity runs. It also carries public fields for driver,
 * order and location values that other classes can read and write through getMyAppLiaction().
 */
package cn.com.zaldano.application;

import android.app.Application;
import android.os.PowerManager;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import im.fir.sdk.FIR;

import java.util.Timer;

public class MyAppLiaction extends Application {
	public static int direction;
	private static MyAppLiaction mInstance;
	public static String driverid = null;
	public int orderDealInfoId = -1;
	public double lng = 0.0;
	public double lat = 0.0;
	public boolean m_bKeyRight = true;
	 public LocationClient mLocClient;
	 GeoCoder geoCoder;

	float i = 0.0001f;
	private LatLng pre = new LatLng(0.0,0.0);
	private Timer timer;
	private String stress;
	
	private LatLng current = new LatLng(0.0,0.0);
	private String orderid = "";
	
	private String order = "";
	
	private boolean istrue;

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before SDK setup, so getMyAppLiaction() returns this framework-created instance
		// from then on.
		mInstance = this;
		SDKInitializer.initialize(this);
		FIR.init(this);
	}

	public static MyAppLiaction getMyAppLiaction() {
		// This branch only runs if the getter is called before onCreate has stored the instance.
		if (mInstance == null) {
			mInstance = new MyAppLiaction();
		}
		return mInstance;
	}
}
