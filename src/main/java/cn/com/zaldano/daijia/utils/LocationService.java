/*
 * Wraps one LocationClient with default options and guarded start and stop. The constructor
 * creates the client and applies getOption(), whose default is built on first call and cached in
 * mOption; setLocationOption replaces both the cache and the client's option. start and stop check
 * isStarted first, so repeated calls do nothing.
 */
package cn.com.zaldano.daijia.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位封装（LocationClient），不是 Android 服务
 */
public class LocationService {

    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * Shared by the constructor, setLocationOption, start and stop, so option changes and start or
     * stop do not interleave.
     */
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getOption());
            }
        }
    }

    /**
     * A null listener is rejected with false; true only means the listener was handed to the
     * client.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public boolean unregisterListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.unRegisterLocationListener(listener);
        return true;
    }

    public void setLocationOption(LocationClientOption option) {
        if (option == null) {
            return;
        }
        synchronized (objLock) {
            mOption = option;
            client.setLocOption(option);
        }
    }

    /**
     * 默认定位参数：GPS、bd09ll、3 秒一次、带地址
     */
    public LocationClientOption getOption() {
        // The first call builds and caches the defaults; later calls return that cached object, or
        // the one last given to setLocationOption.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setOpenGps(true);
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
