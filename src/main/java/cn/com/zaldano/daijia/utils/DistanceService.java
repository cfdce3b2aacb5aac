/*
 * Runs trip distance tracking as an Android service. onCreate registers with EventBus, builds the
 * binder, initializes the shared DistanceHelper with this service as its callback, and sets up a
 * LocationService. The listener on that LocationService keeps the latest fix and a status text in
 * msg. A DistanceServiceEvent or a bound client calls start or stop, which start or stop both the
 * location service and the helper. Through IDistanceCallBack the service supplies current
 * positions and straight-line distances. Its update method receives a running distance, adds any
 * carried-over distance, and posts the total with the order id on EventBus and to the optional
 * callback.
 */
package cn.com.zaldano.daijia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.zaldano.R;
import cn.com.zaldano.event.Event;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DistanceService extends Service implements IDistanceCallBack {
    IBinder myBinder;
    /**
     * Static, so one helper is shared by every instance of the service; it is created once and
     * re-initialized with the new instance in each onCreate.
     */
    static DistanceHelper distanceHelper;
    IDistanceCallBack callBack;
    /**
     * Distance carried over from an interrupted trip, set in getCurLoc and added to every distance
     * that update receives; start resets it to 0.
     */
    double lastDistance = 0;
    /**
     * Lower bound for the carried-over distance in getCurLoc; each DistanceServiceEvent resets it
     * to 0.
     */
    double lastLostDistance = 0;
    LocationService mLocationService;
    String orderId;
    /**
     * Position saved before an interruption; getCurLoc measures from it once and then clears it.
     */
    LocInfo lastLocInfo;
    double allDistance;
    String currentKilometer;
    /**
     * Most recent accepted fix from the listener; null until the first one arrives.
     */
    BDLocation curLocation;
    /**
     * Latest fix description or diagnostic text, written by the listener and sent with each update
     * in place of the msg argument passed to update.
     */
    String msg;
    /**
     * Formats kilometres with one decimal place.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // myBinder is created in onCreate, so a bind after onCreate gets a MyBinder.
        return myBinder;
    }

    /**
     * Lets a bound client reach the service instance to call start, stop or getCurLoc directly.
     */
    public class MyBinder extends Binder {
        public DistanceService getService() {
            return DistanceService.this; //返回当前service
        }
    }

    @Override
    public void onCreate() {
        TLog.v("123", "进程创建");
        // The guard avoids a second registration, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        myBinder = new MyBinder();
        if (distanceHelper == null)
            distanceHelper = new DistanceHelper();
        // This service is passed as the IDistanceCallBack, so its getCurLoc, getDistance and
        // update are the callbacks the helper is given.
        distanceHelper.init(this, this);
        mLocationService = new LocationService(this);
        mLocationService.registerListener(mListener);
        LocationClientOption mOption = mLocationService.getOption();
        mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
        mLocationService.setLocationOption(mOption);
        super.onCreate();

    }
    private static final int WAKE_REQUEST_CODE = 6666;

    private static final int ALARM_INTERVAL = 5 * 1000;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.v("123", "进程start");
        // From Android O on, a service started with startForegroundService must call
        // startForeground soon after. The notification uses channel id "1000" and notification id
        // 1001, which onDestroy cancels. Errors are only printed, so the command still returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent nfIntent = new Intent(this, StartActivity3.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
                startForeground(1001, new Notification.Builder(this, "1000")
                        .setContentTitle("正在行驶")
                        .setContentText("")
                        .setSmallIcon(R.drawable.icon_driver)
                        .setContentIntent(pendingIntent) // 设置PendingIntent
                        .build());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. That reruns
        // onCreate, but no trip starts until a new event or start call.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TLog.d("123", "进程被杀死了");
        // Unregistering first stops further start and stop events from reaching a service that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                stopForeground(true);
                NotificationManager mManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
                mManager.cancel(1001);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mLocationService != null) {
            mLocationService.unregisterListener(mListener);
            mLocationService.stop();
        }
        // The static helper is shut down here, but the field keeps the object, so the next
        // onCreate re-initializes the same helper.
        if (distanceHelper != null)
            distanceHelper.onDestory();

    }

    /**
     * Delivered on the main thread. State 1 starts a trip from data.locInfo without a callback,
     * and state 2 stops it. The order id is stored after the switch for any state and tags every
     * update from then on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.DistanceServiceEvent data) {
        lastLostDistance = 0;
        switch (data.state) {
            case 1:
                //初始化距离
                start(data.locInfo,null);
                break;
            case 2:
                stop();
                break;
        }
        orderId = data.orderId;
    }

    /**
     * Stores the resume point before starting, so the first getCurLoc after a fix adds the
     * distance from it.
     */
    public void start(LocInfo lastLocInfo,IDistanceCallBack callBack) {
        this.lastLocInfo = lastLocInfo;
        start(callBack);
    }

    /**
     * Resets the carried-over distance and replaces the callback; with a null callback, updates go
     * out only on EventBus. Nothing starts if mLocationService is null.
     */
    public void start(IDistanceCallBack callBack) {
        this.callBack = callBack;
        lastDistance = 0;
        TLog.d("123", "开始---");

        if (mLocationService != null) {
            mLocationService.start();
            distanceHelper.start();
        }
    }

    public void stop() {
        TLog.d("123", "停止---");

        if (mLocationService != null) {
            mLocationService.stop();
            distanceHelper.stop();
        }

    }


    /**
     * The total is lastDistance + distance in metres, cut down to whole hundreds before
     * formatting. For example, lastDistance 800 and distance 3456 give 4256, then 42, then "4.2".
     * The currentKilometer argument is only logged, and the stored msg is sent in place of the msg
     * argument.
     */
    @Override
    public void update(double distance, String currentKilometer, String msg,LocInfo loc) {
        // A negative carried-over distance is treated as none.
        if (lastDistance<0)
            lastDistance = 0;
        int length = (int) ((lastDistance + distance) / 100);
        double temp = length;
        String km = df.format(temp / 10);
        allDistance = lastDistance + distance;
        this.currentKilometer = km;
        TLog.d("123", "里程allDistance：" + distance+" currentKilometer:"+currentKilometer+" 实际allDistance："+allDistance+" currentKilometer:"+this.currentKilometer);

        // allDistance keeps the full metre value, while currentKilometer is the rounded-down text.
        EventBus.getDefault().post(new Event.DistanceInfoEvent(orderId, allDistance, this.currentKilometer, this.msg,loc));
        if (callBack != null)
          callBack.update(allDistance, this.currentKilometer, this.msg,loc);
    }


    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调接口
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Server errors, offline failures and criteria exceptions are dropped, so curLocation
            // keeps the last usable fix.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (location.getLocType() == BDLocation.TypeOffLineLocationFail ||
                        location.getLocType() == BDLocation.TypeCriteriaException)
                    return;
                curLocation = location;
                // The text is only logged and stored in msg, which later updates carry.
                StringBuffer sb = new StringBuffer(256);
                sb.append("定位成功");
                sb.append("time : ");
                /**
                 * location.getTime() 是指服务端出本次结果的时间，如果位置不发生变化，则时间不变
                 */
                sb.append(location.getTime());
                sb.append("\nNetworkLocationType:");//网络位置类型描述
                sb.append(getNetworkLocationType(location.getNetworkLocationType()));
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlongtitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());

                sb.append("\nspeed : ");// 速度 单位：km/h
                sb.append(location.getSpeed());

                sb.append("\nTown : ");// 乡镇
                sb.append(location.getTown());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");// 地址信息
                TLog.v("123", sb.toString());
                msg = sb.toString();
            }
        }

        /**
         * 定位诊断回调接口
         *
         * @param locType     定位类型
         * @param diagnostic  诊断类型
         * @param diagnosticMessage  诊断信息
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnostic, String diagnosticMessage) {
            // Builds a diagnosis text from the location type and diagnostic code. Unmatched pairs
            // leave just the locType header, and the result overwrites msg just as a fix does.
            super.onLocDiagnosticMessage(locType, diagnostic, diagnosticMessage);
            StringBuffer sb = new StringBuffer(256);
            sb.append("locType:" + locType);
            sb.append("\n诊断结果: ");
            if (locType == LocType.AGPS) {
                if (diagnostic == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好\n");
                    sb.append(diagnosticMessage);
                } else if (diagnostic == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好\n");
                    sb.append(diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeOffLineLocationFail) {
                if (diagnostic == 3) {
                    sb.append("定位失败，请您检查您的网络状态\n");
                    sb.append(diagnosticMessage);
                }
            } else if (locType == LocType.OffLine) {
                if (diagnostic == 4) {
                    sb.append("定位失败，无法获取任何有效定位依据\n");
                    sb.append(diagnosticMessage);
                } else if (diagnostic == 5) {
                    sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位\n");
                    sb.append(diagnosticMessage);
                } else if (diagnostic == 6) {
                    sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试\n");
                    sb.append(diagnosticMessage);
                } else if (diagnostic == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试\n");
                    sb.append(diagnosticMessage);
                } else if (diagnostic == 9) {
                    sb.append("定位失败，无法获取任何有效定位依据\n");
                    sb.append(diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeServerError) {
                if (diagnostic == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限\n");
                    sb.append(diagnosticMessage);
                }
            }

            TLog.v("123", sb.toString());
            msg = sb.toString();
        }
    };
    /**
     * Maps the cl, wf and ll codes and the empty string to readable labels; any other code gives
     * an empty string.
     */
    private String getNetworkLocationType(String type){
        String result = "";
        switch (type) {
            case "cl":
                result = "基站定位结果";
                break;
            case "wf":
                result = "wifi定位结果";
                break;
            case "ll":
                result = "GPS定位结果";
                break;
            case "":
                result = "没有获取到定位结果采用的类型";
                break;
            default:
                break;
        }
        return result;

    }
    /**
     * Each call also starts the location service. Returns null until a fix exists whose latitude
     * is not Double.MIN_VALUE.
     */
    @Override
    public LocInfo getCurLoc() {
        if (mLocationService != null) {
            mLocationService.start();
        }

        if (curLocation == null || curLocation.getLatitude() == Double.MIN_VALUE) {
            TLog.d("123","无定位 curLocation null");
            return null;
        } else {
            // On the first fix after a resume, the straight-line distance from the saved point
            // becomes the carried-over distance, raised to at least lastLostDistance and 0.
            // Clearing lastLocInfo means this distance is measured only once. For example, a saved
            // point 800 m away gives lastDistance 800, which update then adds to every later
            // distance.
            if (lastLocInfo != null) {
                lastDistance = getDistance(new LocPoint(lastLocInfo.lat, lastLocInfo.lng), new LocPoint(curLocation.getLatitude(), curLocation.getLongitude()));
                if (lastDistance <= lastLostDistance)
                    lastDistance = lastLostDistance;
                TLog.d("123", "上次中断距离：" + lastDistance);
                if (lastDistance < 0)
                    lastDistance = 0;
                lastLocInfo = null;
            }
            return new LocInfo(curLocation.getLatitude(), curLocation.getLongitude(), curLocation.getRadius(), curLocation.getLocType(),curLocation.getSpeed());
        }
    }

    @Override
    public double getDistance(LocPoint p1, LocPoint p2) {
        // Either point being null yields 0. DistanceUtil returns metres, which the division by
        // 1000 in update relies on.
        if (p1 != null && p2 != null) {
            double lat1 = p1.lat;
            double lng1 = p1.lng;
            double lat2 = p2.lat;
            double lng2 = p2.lng;
            double dist = DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
            TLog.d("123", "百度计算距离：" + dist);
            return dist;
        } else
            return 0;

    }

}
