/*
 * A sticky foreground service that tracks the device with the location SDK. Every 15 seconds,
 * while the user is logged in and the stored message flag is "1", it uploads the last stored
 * position, the heading and the latest order id. The location listener writes the city, the
 * position and, through reverse geocoding, an address into MyPreference. It also keeps the
 * previous and current points so direction() can set the static heading that the timer handler
 * sends. The Timer thread only posts messages, and handler does the work; a silent clip is
 * replayed 10 seconds after each completion until onDestroy releases the player.
 */
package cn.com.zaldano.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.com.zaldano.MainActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.receiver.AssistantReceiver;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MyPreference;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位sdk服务
 */

public class MyService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Created in onCreate, then started or stopped in onStartCommand and on each timer tick
     * depending on whether the stored message flag equals "1", and stopped in onDestroy.
     */
    public LocationClient mLocClient;
    public static int orderDealInfoId = -1;
    private static int num;
    public NotificationManager mNotificationManager;
    public Notification notification;
    /**
     * Holds the return value of the last reverseGeoCode call; the reverse result listener stores
     * an address only while this is true.
     */
    private boolean isTure;//用来判断逆地址解析成功的标志位
    private MediaPlayer mediaPlayer;
    private boolean mPausePlay=false;
    private String stress;
    private Handler mHandler = new Handler();
    /**
     * Stays null until the first onStartCommand, so repeated start commands do not schedule a
     * second 15-second task.
     */
    private Timer timer;
    GeoCoder geoCoder;

    /**
     * Null means no lock is held; set by acquireWakeLock and cleared by releaseWakeLock.
     */
    public PowerManager.WakeLock wakeLock = null;
    float threshold = (float) 00.0001;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MyService", "启动服务---------onCreate");
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // Fixes arrive about every 10000 ms with GPS enabled, in bd09ll coordinates and with
        // address fields, so getCity, getDistrict and getStreet are filled in the listener.
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);

        // Reverse lookups issued from the location listener report back to listener further down.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listener);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("MyService", "启动服务-------onStart");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MyService", "启动服务-------onStartCommand");
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 0, 15000);//0s后执行task,经过15s(十五秒)再次执行
        }

        notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 通过PendingIntent来包装自己程序的Intent，而不是系统的
        Intent cIntent = new Intent(this, MainActivity.class);
        cIntent.putExtra("tag", "0");//由服务启动
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, cIntent, 0);
        // 定义Notification的各种属性
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("安行代驾");
        builder.setContentText("正在运行");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        Log.d("", String.format("notification = %s", notification));
        // startForeground with this id keeps the service in the foreground with a notification
        // that opens MainActivity with the extra "tag" set to "0".
        int notificationId = 6530;
        //id随便定义一个不相同就行了
        startForeground(notificationId, notification);

        // Location updates run only while the stored message flag is "1"; any other value stops
        // the client, and the timer handler repeats this check on every tick.
        if ("1".equals(MyPreference.getInstance(getApplicationContext()).getMsg())) {
            if (!mLocClient.isStarted()) {
                mLocClient.start();
            }
        } else {
            mLocClient.stop();
        }


        // The player is built once, silenced with zero volume on both channels and wired to
        // onCompletion, so the clip keeps replaying for as long as the service lives.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.kongbai);
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setOnCompletionListener(MyService.this);
        }
        play();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which is not read here.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Sends the same AssistantReceiver.assistantService broadcast that the timer handler sends
        // after each upload, before any teardown.
        Intent i = new Intent(AssistantReceiver.assistantService);
        sendBroadcast(i);
        super.onDestroy();
        mLocClient.stop();
        stopForeground(true);
        if (timer != null) {
            timer.cancel();
        }
        // Drops any replay still pending from onCompletion, so play() cannot run after the player
        // is released below.
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Log.e("", "服务=destory=");
    }

    /**
     * Creates and acquires a partial wake lock, which keeps the CPU running, only when none is
     * held, so repeated calls do not stack acquisitions.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }

        }
    }

    /**
     * Does nothing when no lock is held; clearing the field lets a later acquireWakeLock take a
     * new lock.
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Built with the no-argument constructor while the service is created, so each tick's
     * preference reads, database lookup and location-client calls run on that thread's looper, not
     * on the Timer thread.
     */
    private Handler handler = new Handler() {
        Intent intent = null;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (MyPreference.getInstance(getApplicationContext()).isLogin()) {
                    // A non-empty user id is required because it is sent as driver_id in the
                    // upload.
                    if (!MyPreference.getInstance(getApplicationContext()).getUserId().equals("")) {
                        OrderInfoDao orderInfoDao = new OrderInfoDao(getApplicationContext());
                        // Takes the order id stored under the largest id in OrderInfoDao, looked
                        // up again on every tick.
                        String orderId = orderInfoDao.getById(orderInfoDao.getMaxId());
                        if (MyPreference.getInstance(getApplicationContext()).getMsg().equals("1")) {
                            if (!mLocClient.isStarted()) {
                                mLocClient.start();
                            }

                            // Sends the position last saved by the location listener and the
                            // static direction as text, e.g. "45".
                            DriverShuaXin(MyPreference.getInstance(getApplicationContext()).getLocation(),
                                    "" + direction, orderId);
                            intent = new Intent(AssistantReceiver.assistantService);
                            sendBroadcast(intent);
                        } else {
                            mLocClient.stop();
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the request parameters: driver id from preferences, the order id, longitude as
     * driverjingdu, latitude as driverweidu, and the heading as fangxiang. It passes them to
     * HttpThread.doStart with the endpoint, the namespace and the method name DriverShuaXin, and
     * gives handlerShuaXin to HttpThread for the result; location must not be null.
     */
    public void DriverShuaXin(LatLng location, String driverfangxiang, String id) {
        HttpThread drivershuaxin = new HttpThread(handlerShuaXin, this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("driver_id", MyPreference.getInstance(getApplicationContext()).getUserId());
        map.put("order_id", id);
        map.put("driverjingdu", "" + location.longitude);
        map.put("driverweidu", "" + location.latitude);
        map.put("fangxiang", driverfangxiang);
        drivershuaxin.doStart("http://driver.service.example:8866/webservice.asmx", "http://tempuri.org/", "DriverShuaXin", map);
    }

    /**
     * Expects the reply as a JSON string under "data" in the message Bundle, shaped
     * {"RecordSet":[{"msg":...}]}; a missing "data" is ignored, and malformed JSON or a missing
     * key throws a JSONException that is only printed.
     */
    private Handler handlerShuaXin = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("data");
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray array = jsonObject.getJSONArray("RecordSet");
                    String msg2 = array.getJSONObject(0).getString("msg");
                    OrderInfoDao orderInfoDao = new OrderInfoDao(getApplicationContext());
                    String id = orderInfoDao.getById(orderInfoDao.getMaxId());
                    LogUtil.info(MyService.class, "=传点=" + id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener myListener = new MyLocationListenner();

    /**
     * Called for each fix, which happens about every 10 seconds while the client runs; it updates
     * preferences, requests reverse geocoding and advances the pre/current pair.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            MyPreference.getInstance(getApplicationContext()).setCurrentCity(location.getCity());
            // Saves the fix as the current location only when neither coordinate is
            // Double.MIN_VALUE and the speed is not negative; otherwise the earlier stored
            // location stays.
            if (!(location.getLatitude() == Double.MIN_VALUE | location.getLongitude() == Double.MIN_VALUE) && !(location.getSpeed() < 0)) {
                MyPreference.getInstance(getApplicationContext()).setLocation(
                        new LatLng(location.getLatitude(), location.getLongitude()));
            }
            stress = location.getDistrict() + location.getStreet();
            // Reverse geocoding is requested only for a point that is not (0, 0) and has no
            // Double.MIN_VALUE coordinate; when skipped, isTure keeps its previous value.
            if ((location.getLatitude() != 0 || location.getLongitude() != 0) && !(location.getLatitude() == Double.MIN_VALUE | location.getLongitude() == Double.MIN_VALUE)) {
                isTure = geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
            }
            // pre takes the old current before current is replaced, so direction() compares the
            // two latest valid fixes; an invalid fix leaves current unchanged, which makes both
            // points equal and the heading 0.
            pre = current;
            if (!(location.getLatitude() == Double.MIN_VALUE | location.getLongitude() == Double.MIN_VALUE))
                current = new LatLng(location.getLatitude(), location.getLongitude());
            if (!pre.equals("") && !current.equals("")) {
                direction(current, pre);
            }
        }
    }

    /**
     * Both start at (0, 0), so the first fix is compared against (0, 0).
     */
    private LatLng pre = new LatLng(0, 0);
    private LatLng current = new LatLng(0, 0);
    public static double lng;
    public static double lat;
    /**
     * Heading in degrees clockwise from north (0, 45, 90, 135, 180, 225, 270 or 315), set by
     * direction() and read by the timer handler; being static, it is shared across instances.
     */
    public static int direction;


    /**
     * Sets the heading for the move from pre to current: a pure north, east, south or west move
     * gives 0, 90, 180 or 270, no movement also gives 0, and diagonal moves go by quadrant to
     * complare, complare2, complare3 or complare4. Callers read the static field, not the return
     * value.
     */
    public int direction(LatLng current, LatLng pre) {
        if (current.latitude >= pre.latitude && pre.longitude == current.longitude) {
            direction = 0;
        } else if (current.latitude > pre.latitude && current.longitude > pre.longitude) {
            Log.e("", "direction==2====");
            direction = complare(pre, current);
        } else if (current.latitude == pre.latitude && current.longitude > pre.longitude) {
            direction = 90;
        } else if (current.latitude < pre.latitude && current.longitude > pre.longitude) {
            direction = complare2(pre, current);
        } else if (current.latitude < pre.latitude && current.longitude == pre.longitude) {
            direction = 180;
        } else if (current.latitude < pre.latitude && current.longitude < pre.longitude) {
            direction = complare3(pre, current);
        } else if (current.latitude == pre.latitude && current.longitude < pre.longitude) {
            direction = 270;
        } else if (current.latitude > pre.latitude && current.longitude < pre.longitude) {
            direction = complare4(pre, current);
        }
        return 0;
    }

    /**
     * 第一象限
     */
    private int complare(LatLng pre, LatLng current) {
        int direction = 0;
        // The helper point has pre's latitude and current's longitude, so distanceaC is the
        // north-south part of the move and distanceaB is its full length.
        LatLng latLng = new LatLng(pre.latitude, current.longitude);
        double distanceaB = DistanceUtil.getDistance(pre, current);
        double distanceaC = DistanceUtil.getDistance(current, latLng);
        Double preDistance = Double.valueOf(distanceaB);
        BigDecimal b1 = new BigDecimal(preDistance.doubleValue());
        Double secondDistance = Double.valueOf(distanceaC);
        BigDecimal b2 = new BigDecimal(secondDistance.doubleValue());
        // When the two points coincide, distanceaB is 0 and the method returns 0 without dividing.
        if (!(distanceaB == 0)) {
            // res1 is the north-south share of the move, the cosine of the angle from the
            // north-south axis; 0.38268 and 0.92388 are cos 67.5° and cos 22.5°.
            // divide(BigDecimal, int) reads 5 as a rounding mode, and the quotient keeps b2's
            // scale.
            double res1 = b2.divide(b1, 5).doubleValue();
            //90~67.5
            if (res1 <= 0.38268 && res1 > 0) {
                direction = 90;
            }//67.5~45
            else if (res1 > 0.38268 && res1 <= 0.92388) {
                // Example: 100 m north and 100 m east give distanceaC = 100 and distanceaB ≈
                // 141.42, so res1 ≈ 0.70711, which falls in this band and yields 45.
                direction = 45;
            }//45~0
            else if (res1 > 0.38268 && res1 <= 1) {
                direction = 0;
            }
        }
        return direction;
    }

    /**
     * 第二象限
     */
    private int complare2(LatLng pre, LatLng current) {
        // Same ratio test for a south-east move: a small north-south share gives 90, a middle
        // share 135, and a nearly pure south move 180. For example, 30 m south and 100 m east give
        // res1 ≈ 30 / 104.4 ≈ 0.287, so 90.
        int direction = 0;
        LatLng latLng = new LatLng(pre.latitude, current.longitude);
        double distanceaB = DistanceUtil.getDistance(pre, current);
        double distanceaC = DistanceUtil.getDistance(current, latLng);
        Double preDistance = Double.valueOf(distanceaB);
        BigDecimal b1 = new BigDecimal(preDistance.doubleValue());

        Double secondDistance = Double.valueOf(distanceaC);
        BigDecimal b2 = new BigDecimal(secondDistance.doubleValue());
        if (!(distanceaB == 0)) {
            double res1 = b2.divide(b1, 5).doubleValue();
            //90~112.5
            if (res1 <= 0.38268 && res1 > 0) {
                direction = 90;
            }//112.5~135
            else if (res1 > 0.38268 && res1 <= 0.92388) {
                direction = 135;
            }//135~180
            else if (res1 > 0.38268 && res1 <= 1) {
                direction = 180;
            }
        }
        return direction;
    }

    /**
     * South-west move, using the same bands: 270, 225 or 180. For example, 100 m south and 10 m
     * west give res1 ≈ 100 / 100.5 ≈ 0.995, so 180.
     */
    private int complare3(LatLng pre, LatLng current) {
        int direction = 0;
        LatLng latLng = new LatLng(pre.latitude, current.longitude);
        double distanceaB = DistanceUtil.getDistance(pre, current);
        double distanceaC = DistanceUtil.getDistance(current, latLng);
        Double preDistance = Double.valueOf(distanceaB);
        BigDecimal b1 = new BigDecimal(preDistance.doubleValue());
        Double secondDistance = Double.valueOf(distanceaC);
        BigDecimal b2 = new BigDecimal(secondDistance.doubleValue());
        if (!(distanceaB == 0)) {
            double res1 = b2.divide(b1, 5).doubleValue();
            //270~247.5
            if (res1 <= 0.38268 && res1 > 0) {
                direction = 270;
            }//247.5~225
            else if (res1 > 0.38268 && res1 <= 0.92388) {
                direction = 225;
            }//225~180
            else if (res1 > 0.38268 && res1 <= 1) {
                direction = 180;
            }
        }
        return direction;
    }

    /**
     * North-west move, using the same bands: 270, 315 or 0.
     */
    private int complare4(LatLng pre, LatLng current) {
        int direction = 0;
        LatLng latLng = new LatLng(pre.latitude,
                current.longitude);
        double distanceaB = DistanceUtil.getDistance(pre, current);
        double distanceaC = DistanceUtil.getDistance(current, latLng);
        Double preDistance = Double.valueOf(distanceaB);
        BigDecimal b1 = new BigDecimal(preDistance.doubleValue());
        Double secondDistance = Double.valueOf(distanceaC);
        BigDecimal b2 = new BigDecimal(secondDistance.doubleValue());
        if (!(distanceaB == 0)) {
            double res1 = b2.divide(b1, 5).doubleValue();
            //270~292.5
            if (res1 <= 0.38268 && res1 > 0) {
                direction = 270;
            }//292.5~315
            else if (res1 > 0.38268 && res1 <= 0.92388) {
                direction = 315;
            }//315~0
            else if (res1 > 0.38268 && res1 <= 1) {
                direction = 0;
            }
        }
        return direction;
    }

/////////////////////百度地图获取坐标逆地址解析////////////////////////////

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                }
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 获取地理编码结果
                String address = result.getAddress();
            }
        }

        // On success, and only while isTure is true, stores the district, the street and the name
        // of the first nearby POI as the current address; a failure or an empty POI list leaves
        // the stored address unchanged.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取反向地理编坐标
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e("", "");
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                Log.e("", "==isTure===" + isTure);
                if (isTure) {
                    List<PoiInfo> poiList = result.getPoiList();
                    if (!(poiList == null || poiList.isEmpty() || poiList.get(0).equals("") || poiList.get(0) == null)) {
                        MyPreference.getInstance(getApplicationContext()).setCurrentAddress(result.getAddressDetail().district + result.getAddressDetail().street + poiList.get(0).name);
                    }
                }
            }
        }
    };

    /**
     * Starts the clip only when a player exists, it is not already playing and mPausePlay is
     * false.
     */
    private void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (!mPausePlay) {
                mediaPlayer.start();
                Log.e("----", "播放");
            }
        }
    }

    /**
     * Schedules the next play() 10 * 1000 ms = 10 s after the clip ends, on mHandler, whose
     * pending runs onDestroy removes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //当前音频播放完成
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, 10 * 1000);
    }
}
