/* Stand-in for Baidu Location SDK's BDLocation (not the real SDK): one Android Location fix taken as bd09ll, its address from the nearest place of places.txt. */
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.Place;
import com.baidu.mapapi.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeServerError = 167;

    private final double latitude, longitude;
    private final float speed, radius;
    private final String time;
    private final int satelliteNumber;
    private String city, district, street;

    BDLocation(Location fix, boolean needAddress) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        speed = fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0f; // m/s → km/h；没有速度时与百度一样为 0
        radius = fix.getAccuracy();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
        if (needAddress) {
            Place place = Place.nearestFirst(new LatLng(latitude, longitude)).get(0);
            city = place.city;
            district = place.district;
            street = place.street;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** km/h */
    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        // Always 61 here, whereas the Baidu SDK reports other codes, such as 161 for network fixes
        // or error codes when locating fails.
        return TypeGpsLocation;
    }

    /** 只有卫星定位，没有网络定位类型 */
    public String getNetworkLocationType() {
        return "";
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** 地点表不含乡镇 */
    public String getTown() {
        return "";
    }
}
