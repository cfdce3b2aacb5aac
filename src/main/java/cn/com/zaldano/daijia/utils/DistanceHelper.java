/*
 * Tracks a trip's distance by polling a location fix once a second and adding the step between
 * stored fix points, while sensor readings supply a heading and a horizontal acceleration used to
 * filter and pad those steps. init registers one listener on four sensors, and each sensor event
 * refreshes the stored readings and recomputes the heading. start clears all totals and schedules
 * update on a Timer. On each tick, update asks the callback for the fix, chooses a speed and hands
 * the fix to calculateAllDistance, which reports the integer total and a one-decimal string back
 * through the callback. Sensor callbacks and timer ticks run on different threads and read and
 * write the same fields.
 */
package cn.com.zaldano.daijia.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计算里程
 */

public class DistanceHelper {

    /**
     * 首次更新延迟(ms)
     */
    private static final int UPTATE_INTERVAL_TIME = 100;
    private static final int SPEED_THRESHOLD = 2000;
    private final String TAG = "123";
    /**
     * Created in start, cancelled by stop, reset and onDestory, and made again on each start.
     */
    Timer timer;
    /**
     * Supplies the current fix and the point-to-point distance, and receives each tick's totals;
     * update does nothing while it is null.
     */
    IDistanceCallBack callBack;
    /**
     * Heading in degrees at the last step getDistance did not treat as waiting; compared with
     * mRefreshDirection to judge a turn.
     */
    private float mCurrentDirection = 0;
    private long lastUpdateTime;
    private float lastX, lastY, lastZ;
    /**
     * Stays null until the first linear-acceleration event; getDistance reads 0 for each axis
     * until then.
     */
    private float[] speedOL = null; // 线性加速度值
    private Double[] speedREll = new Double[]{0.0, 0.0, 0.0};
    private Double[] xyzDistance = new Double[]{0.0, 0.0, 0.0};
    private Long mTime; // 手机开机时间戳(ns)
    private Long startTime = 0l;
    private Double sTime;
    /**
     * Reported as an int each tick; after every GPS or AGPS fix it equals mCurrentGPSDistance plus
     * mNetDistance.
     */
    private double mAllDistance = 0;// 累计里程
    private SensorManager mSensorManager;
    private Sensor mSensor, lSensor, gSensor;
    private final SensorEventListener myListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer and magnetic readings are stored as copies for calculateOrientation.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values.clone();
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            }

            switch (event.sensor.getType()) {
                case Sensor.TYPE_GRAVITY:
                    gravity = event.values;
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                        speedOL = event.values.clone();
                    mTime = event.timestamp;
                    break;
            }
            // The heading is recomputed on every event from any of the four sensors, using the
            // last stored accelerometer and magnetic values; after reset both are zero arrays
            // until new readings arrive.
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public DistanceHelper() {

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void init(Context context, IDistanceCallBack callBack) {
        this.callBack = callBack;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        aSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        // One listener receives all four sensors at the normal rate, and onSensorChanged tells
        // them apart by sensor type.
        mSensorManager.registerListener(myListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(myListener, lSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(myListener, gSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void start() {
        // reset cancels any earlier timer first, so repeated start calls don't leave two tick
        // loops running.
        reset();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                update();
            }
        };
        // The first tick comes after 100 ms, then one every 1000 ms; the compensation in
        // getDistance turns km/h into metres for exactly this one-second step.
        timer.schedule(task, UPTATE_INTERVAL_TIME, 1000 * 1);// 设定1秒的时间间隔
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void reset() {
        if (null != timer) {
            timer.cancel();
        }
        // Clears totals, stored points, speed and compensation state; speedOL, gravity and the
        // sensor registration are left unchanged.
        mSpeed = 0;
        makeUpAll = 0;
        lastA = 0;
        loseCount = 0;
        mCurrentDirection = 0;
        mAllDistance = 0;
        mNetDistance = 0;
        mCurrentGPSDistance = 0;

        startNETPoint = null;
        previousNETPoint = null;

        previousGPSPoint = null;

        newNETPoint = null;
        newGPSPoint = null;
        mNetRadius = 0;
        mCurrentkilometer = "0.0";
        df = new DecimalFormat("0.0");

        mRefreshDirection = 0f;
        // 用来存放 accelerometerValues
        accelerometerValues = new float[3];
        // 存放磁场传感器值
        magneticFieldValues = new float[3];
        loseCount = 0;
    }

    public void onDestory() {

        if (mSensorManager != null) {
            // Removes the listener from every sensor it was registered on.
            mSensorManager.unregisterListener(myListener);
        }

        if (null != timer) {
            timer.cancel();
        }
    }

    private void update() {
        if (callBack != null) {
            LocInfo locInfo = callBack.getCurLoc();
            if (locInfo == null) {
                if (callBack != null) {
                    // A null fix still reports the unchanged totals, so the caller gets one update
                    // per tick.
                    callBack.update((int) mAllDistance, mCurrentkilometer, "", locInfo);
                }
                return;
            } else {
                // A positive reported speed is used as given; a GPS fix without speed means
                // stopped; a non-GPS fix keeps the previous speed once a GPS point exists, and
                // reads 0 before that.
                if (locInfo.speed > 0) {
                    mSpeed = (float) locInfo.speed;
                } else {
                    // 61: GPS定位结果
                    if (locInfo.locType == LocType.GPS) {
                        mSpeed = 0f;
                    } else {
                        if (newGPSPoint == null) {
                            mSpeed = 0f;
                        }
                    }
                }
                calculateAllDistance(locInfo.lat, locInfo.lng, locInfo.radius, locInfo.locType, locInfo);
            }
        }
    }

    /**
     * GPS  NET里程 + 传感器里程
     *
     * @param latitude
     * @param longitude
     * @param radius
     * @param type
     */
    private void calculateAllDistance(double latitude, double longitude, float radius, int type, LocInfo locInfo) {

        // The GPS case has no break, so after storing the new point it also runs the AGPS code;
        // any other type skips both and only re-reports the totals.
        switch (type) {
            // GPS定位：更新最新点
            case LocType.GPS:
                if (previousGPSPoint == null) {
                    previousGPSPoint = new LocPoint(latitude, longitude);
                }
                newGPSPoint = new LocPoint(latitude, longitude);
            // 网络定位：只在没有点时建立起点
            case LocType.AGPS:

                // For a network fix the points are created only when missing, so newGPSPoint keeps
                // the last GPS position and the network coordinates never form a step.
                if (previousGPSPoint == null) {
                    previousGPSPoint = new LocPoint(latitude, longitude);
                }
                if (newGPSPoint == null) {
                    newGPSPoint = new LocPoint(latitude, longitude);
                }

                double temp = getDistance(previousGPSPoint, newGPSPoint);
                // The first step after reset seeds the GPS sum with the current total, and
                // mNetDistance keeps whatever part of the total the GPS sum does not cover.
                if (mCurrentGPSDistance <= 0.0) {
                    mCurrentGPSDistance = mAllDistance;
                }
                mNetDistance = mAllDistance - mCurrentGPSDistance;


                mCurrentGPSDistance += temp;
                mAllDistance = mCurrentGPSDistance + mNetDistance;
                // The anchor moves only when a step counted, so a step returned as 0 leaves it in
                // place and small moves build up against the older point.
                if (temp > 0) {
                    previousGPSPoint = newGPSPoint;
                }

                TLog.v(TAG, " type:GPS Longitude:" + longitude + " Latitude:"
                        + latitude + " mNetDistance:" + mNetDistance
                        + " mCurrentGPSDistance:" + mCurrentGPSDistance
                        + " mAllDistance:" + mAllDistance);
                break;
        }
        // Truncates to tenths of a kilometre: 1234.7 gives 12, then 1.2, formatted as "1.2".
        int kiloUint = (int) (mAllDistance / 100);
        mCurrentkilometer = df.format(kiloUint / 10.0);
        TLog.v(TAG, " type:" + type + " Longitude:" + longitude + " Latitude:"
                + latitude + " Radius:" + radius + " 当前行驶:" + mAllDistance + "米 方向:"
                + mRefreshDirection);

        if (callBack != null) {
            callBack.update((int) mAllDistance, mCurrentkilometer, "", locInfo);
        }
    }

    // 计算两个坐标点之间的距离（GPS）
    private double getDistance(LocPoint pointA, LocPoint pointB) {
        final float dlt = 5;
        // Waiting means a turn within ±5 degrees at speed under 3, or a turn over 90 degrees
        // either way; for example a heading change of 2 at speed 1 sets flag, and a 50 m step then
        // returns 0.
        boolean flag = ((mCurrentDirection - mRefreshDirection) > -dlt && (mCurrentDirection - mRefreshDirection) < dlt && mSpeed < 3) ||
                ((mCurrentDirection - mRefreshDirection) > 90 || (mCurrentDirection - mRefreshDirection) < -90);
        double result = getDistance1(pointA, pointB);
        if (result > 0 && result < 100 && flag) {
            TLog.v(TAG, " 视为原地等待 当前 dir:" + (mCurrentDirection - mRefreshDirection) + " mSpeed：" + mSpeed + "flag:" + flag);
            return 0;
        }

        // 线性加速度在 x、y 轴上的合成值
        float x = speedOL == null ? 0 : speedOL[0];
        float y = speedOL == null ? 0 : speedOL[1];
        float z = speedOL == null ? 0 : speedOL[2];

        // Horizontal magnitude of the linear acceleration (z is read but not used); deltaA is its
        // change since the previous call and acts as the speed change in compensation.
        float a = (float) Math.sqrt((x * x) + (y * y));
        float deltaA = a - lastA;

        lastA = a;
        TLog.v(TAG, " 当前 a:" + a + " mSpeed：" + mSpeed + "mCurrentDirection:" + mCurrentDirection + " mRefreshDirection:" + mRefreshDirection + " flag:" + flag);
        // The heading reference moves only here, after the waiting check, so a suppressed step
        // keeps comparing against the older heading.
        mCurrentDirection = mRefreshDirection;

        if ((result == 0.0)) {
            // Counts consecutive zero-length steps; the first nine return 0.
            loseCount++;
            // 10次没有数据才进行补偿，途中如果有结果则清空补偿参数
            if (loseCount < 10) {
                return result;
            }
            // From the tenth, with acceleration and speed above zero, speed is nudged by deltaA
            // and capped at maxSpeed: speed 20 and deltaA 1.5 give v 21.5, so 21.5 / 3.6 ≈ 5.97 is
            // added to makeUpAll and returned.
            if (a > 0 && mSpeed > 0) {
                float v = mSpeed + deltaA * 1;

                if (v >= maxSpeed)
                    v = maxSpeed;

                mSpeed = v;

                double temp = (v * 1) / 3.6;
                makeUpAll += temp;
                TLog.v(TAG, " 补偿处理 v:" + v + " temp:" + temp + " makeUpAll:" + makeUpAll);
                return temp;
            }
            return result;
        } else {
            loseCount = 0;
        }
        // A real step first pays back padded distance: result 8 with makeUpAll 12 returns 0 and
        // leaves 4 owed, and a following result of 10 returns 6 and clears it.
        double temp = result - makeUpAll;
        TLog.v(TAG, " 补偿处理 result:" + result + " makeUpAll：" + makeUpAll + " temp:" + temp);
        if (temp < 0) {
            makeUpAll -= result;
            return 0;
        } else {
            makeUpAll = 0;
        }
        return temp;
    }

    private double getDistance1(LocPoint pointA, LocPoint pointB) {
        // A missing point counts as no movement.
        if (pointA == null || pointB == null) {
            return 0;
        }
        if (callBack != null) {
            return callBack.getDistance(pointA, pointB);
        } else {
            return GetDistance(pointA.lat, pointA.lng, pointB.lat, pointB.lng);
        }
    }

    // 根据两坐标点得到距离，单位千米
    public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        // A latitude of exactly 0 on either point returns 0.
        if (radLat1 == 0 || radLat2 == 0) {
            return 0;
        }
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula on a sphere, scaled by EARTH_RADIUS, so the result is in that radius's
        // unit.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals, for example 1.23456 becomes 1.2346.
        s = Math.round(s * 10000) / 10000.0;
        if (Double.isNaN(s)) {
            s = 0;
        }
        return s;
    }

    private LocPoint startNETPoint;
    private LocPoint previousNETPoint, newNETPoint;
    private LocPoint previousGPSPoint, newGPSPoint;
    private double mNetDistance = 0;// 网络
    /**
     * 累积GPS里程
     */
    private double mCurrentGPSDistance = 0;

    int maxSpeed = 60; // km/h
    /**
     * Padded distance not yet matched by real steps.
     */
    double makeUpAll = 0;
    /**
     * Acceleration magnitude from the previous getDistance call.
     */
    float lastA = 0;
    float lostCount = 0;
    private double EARTH_RADIUS = 6378.137;

    private String mCurrentkilometer = "0.0";
    private Sensor aSensor;
    private float[] gravity = null;
    private DecimalFormat df = new DecimalFormat("0.0");
    private float mRefreshDirection;
    private float mNetRadius = 0;
    private int loseCount = 0;
    // 用来存放 accelerometerValues
    private float[] accelerometerValues = new float[3];
    // 存放磁场传感器值
    private float[] magneticFieldValues = new float[3];
    private float[] r = new float[9];
    private float[] I = new float[9];
    private float mSpeed = 0;

    // 通过加速度传感器数据和磁场数据，计算方向
    private void calculateOrientation() {
        float[] values = new float[3];

        float[] R = new float[9];

        // R is built from the stored accelerometer and magnetic values; no inclination matrix is
        // requested.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);

        SensorManager.getOrientation(R, values);

        // values[0] is the azimuth in radians within ±π, so mRefreshDirection lies between -180
        // and 180 degrees.
        double degrees = Math.toDegrees(values[0]);
        mRefreshDirection = (float) degrees;

    }

    // 弧度
    private double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
