/*
 * Plain latitude and longitude pair passed to getDistance.
 */
package cn.com.zaldano.daijia.utils;

public class LocPoint {
    public double lat, lng;
    public LocPoint(double lat,double lng){
        this.lat = lat;
        this.lng = lng;
    }
}
