/*
 * A started Android service that asks the Baidu location client for a fix every 3 seconds and adds
 * up the distance travelled in a database. Each fix reaches the listener, which hands it to a
 * single-thread executor. The Task then, under a shared lock, compares the fix with the last
 * accepted point and drops it through several distance and speed filters. An accepted fix is
 * stored as a new DistanceInfo row holding the running total. Each rejected fix widens the allowed
 * radius and the speed divisor, and both reset once a fix is accepted.
 */
package cn.com.zaldano.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import cn.com.zaldano.db.DistanceInfo;
import cn.com.zaldano.db.DistanceInfoDao;
import cn.com.zaldano.db.GpsLocation;
import cn.com.zaldano.util.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位服务
 */
public class LocationService extends Service {

    LocationClient mLocClient;

    private LocationManager locationManager;

    private LocationClientOption option;

    /**
     * Estimated metres per second: the step distance divided by speednum, the seconds assumed
     * since the last accepted point.
     */
    private float speed;

    /**
     * Counts processed fixes; at 10 it wraps to 0 and clears countf and down5 with it.
     */
    private int count = 0;

    /**
     * Guards the tracking fields that every Task reads and updates.
     */
    private Object lock = new Object();

    /**
     * Last accepted point; each new step distance is measured from here, and it only moves when a
     * fix is accepted.
     */
    private GpsLocation prevGpsLocation = new GpsLocation();

    private volatile GpsLocation currentGpsLocation = new GpsLocation();

    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Starts at 1, rises with each rejected fix and resets to 1 on insert; checkProperMove scales
     * its allowance by it.
     */
    private volatile int discard = 1;

    private volatile int number = 1;

    private List<Integer> countf = new ArrayList<Integer>();

    private int down5 = 0;

    /**
     * One worker thread, so fixes are handled one at a time in the order they arrive, off the
     * location callback.
     */
    private ExecutorService executor = Executors
            .newSingleThreadExecutor();

    /**
     * Becomes true once the first valid fix has been recorded as the previous point.
     */
    private boolean isFirst;

    private DistanceInfoDao mDistanceInfoDao;

    private String path = "";


    public static String d = "";
    public static final String FILE_NAME = "disetenlog.txt";
    public String net;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("", "启动服务========================");
        mDistanceInfoDao = new DistanceInfoDao(LocationService.this);
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);

        // This second client replaces the one created just above; only this one gets the options,
        // is started, and is stopped in onDestroy.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(1);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");

        // Fixes arrive about 3 s apart, which is why speednum starts at 3 and moves in steps of 3.
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The provider states are only logged here; nothing depends on them.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("David", "GPS是否打开 " + gps);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.e("David", "网络定位是否打开 " + network);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }

        Log.e("", "====destroy=====");
    }

    public void stopLocaiton() {
    }

    class LocationEntity {

        BDLocation location;

        long time;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int satellitenum = location.getSatelliteNumber();
            LogUtil.info(LocationService.class, "卫星=" + satellitenum);
            Log.e("", "======location====lat==" + location.getLatitude() + "======location====lng==" + location.getLongitude());
            Log.e("", "======location====lng==" + location.getLongitude());
            double lng = location.getLongitude();
            double lat = location.getLatitude();
            LogUtil.info(LocationService.class, "经度===" + lng + "纬度==" + lat);
            // The returned Future is not kept, so call's result and any exception it throws stay
            // inside it.
            executor.submit(new Task(location));
        }


        public void onReceivePoi(BDLocation poiLocation) {

            if (poiLocation == null) {
                return;
            }
        }
    }


    private List<LatLng> latList = new ArrayList<LatLng>();
    public int type = -1;
    /**
     * Seconds assumed since the last accepted point: 3 per fix, raised by 3 on each rejection and
     * reset to 3 on insert. For example, after two rejections it is 9, so the next fix gets a 270
     * m radius and speed = distance / 9.
     */
    private int speednum = 3;
    private class Task implements Callable<String> {

        private BDLocation location;

        public Task(BDLocation location) {
            this.location = location;
        }

        @Override
        public String call() throws Exception {
            synchronized (lock) {

                // count wraps every 10 tasks; valid and invalid fixes both count.
                count++;
                if (count == 10) {
                    count = 0;
                    countf.clear();
                    down5 = 0;
                }
                // 验证数据是否有效
                if (!checkProperLocation(location)) {
                    discard++;
                    speednum +=3;
                    return null;
                }

                DistanceInfo distanceInfo;

                GpsLocation gpsLocation = new GpsLocation();
                gpsLocation.lat = location.getLatitude() ;
                gpsLocation.lng = location.getLongitude() ;
                if (gpsLocation.lat != Double.MIN_VALUE) {
                    distanceInfo = new DistanceInfo();
                    currentGpsLocation = gpsLocation;

                    // On the first valid fix pt1 still holds the initial GpsLocation, but that
                    // branch ignores the distance and only records the point.
                    LatLng pt1 = new LatLng(prevGpsLocation.lat, prevGpsLocation.lng);
                    LatLng pt2 = new LatLng(currentGpsLocation.lat, currentGpsLocation.lng);

                    float distance = (float) DistanceUtil.getDistance(pt1, pt2);
                    Log.e("", "==distance===="+distance+"prev===="+pt1+"current=="+pt2);
                    speed = distance / speednum;

                    LogUtil.info(LocationService.class, "速度=" + speed + "距离=" + distance + "speednum=" + speednum);

                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    LogUtil.info(LocationService.class, "GPS是否打开 " + gps);
                    boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    LogUtil.info(LocationService.class, "网络定位是否打开 " + network);

                    // The first valid fix only sets the starting point; no row is written for it.
                    if (!isFirst){
                        prevGpsLocation = currentGpsLocation;
                        isFirst = true;
                    }else {
                            // The fix must lie within speednum*30 metres of the previous point,
                            // e.g. 90 m after 3 s; anything farther counts as a jump and is
                            // dropped.
                            if (!SpatialRelationUtil.isCircleContainsPoint(pt1,speednum*30,pt2)){
                                lastDiscardedDistance = distance;
                                speednum +=3;
                                discard++;
                                System.out.println("正常模式，并且3秒小与15米");
                                return null;
                            }else {
                                // A step exactly equal to the last rejected one is taken as a
                                // repeated fix and dropped.
                                if (distance == lastDiscardedDistance){
                                    speednum +=3;
                                    discard++;
                                    number++;
                                    return null;
                                }
                                // Steps under 15 m are dropped without moving prevGpsLocation, so
                                // slow movement adds up until a single step reaches 15 m.
                                if (distance < 15) {
                                    lastDiscardedDistance = distance;
                                    speednum +=3;
                                    discard++;
                                    System.out.println("低速模式，并且3秒小与15米");
                                    return null;
                                }else if (!(speed < 30) || !(speed > 0)){
                                    lastDiscardedDistance = distance;
                                    speednum +=3;
                                    discard++;
                                    System.out.println("正常模式，并且3秒小与15米");
                                    return null;
                                }else if (!(distance < speednum*30)) {
                                    lastDiscardedDistance = distance;
                                    speednum +=3;
                                    discard++;
                                    number++;
                                    return null;
                                } else {
                                    Log.e("", "speed=5=50=" + speed);
                                    LogUtil.info(LocationService.class, "插入=speed < 50 && speed > 0=md="+ speednum*30);
                                    // Accepting the fix resets the elapsed-time count for the next
                                    // step.
                                    speednum=3;
                                    System.out.println("type==1 存入");
                                    // Each row holds a running total: the distance of the
                                    // highest-id row plus this step. For example, 120.5 stored
                                    // plus a 40 m step inserts 160.5.
                                    int id = mDistanceInfoDao.getMaxId();
                                    DistanceInfo insetDistanceInfo = mDistanceInfoDao.getById(id);
                                    float dbDistance = insetDistanceInfo.getDistance();
                                    distanceInfo.setDistance(distance + dbDistance);
                                    distanceInfo.setLongitude(currentGpsLocation.lng);
                                    distanceInfo.setLatitude(currentGpsLocation.lat);
                                    mDistanceInfoDao.insert(distanceInfo);
                                    discard = 1;
                                    number = 1;
                                    // Only an accepted fix advances the reference point for later
                                    // steps.
                                    prevGpsLocation = currentGpsLocation;
                                }
                            }
                    }

                } else {
                    discard++;
                }

                return null;
            }
        }

        private boolean noMove(float distance) {
            return distance < 1;
        }

        /**
         * 是否偏移过轨道
         */
        private boolean checkProperMove(float distance) {
            // The allowance is 125 m per discard count, e.g. 375 m when discard is 3.
            return distance <= 125 * discard;
        }

        private boolean checkProperLocation(BDLocation location) {
            // Rejects a null location and treats Double.MIN_VALUE in either coordinate as no fix.
            return location != null && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE;
        }
    }
    /**
     * Distance of the most recent rejected step, compared against the next step to detect repeated
     * fixes.
     */
    private float lastDiscardedDistance = 0;
}
