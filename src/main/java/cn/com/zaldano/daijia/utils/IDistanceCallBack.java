/*
 * Contract for supplying the current location and point-to-point distances, and for receiving
 * distance updates.
 */
package cn.com.zaldano.daijia.utils;

public interface IDistanceCallBack {
    public LocInfo getCurLoc();
    public double getDistance(LocPoint p1,LocPoint p2);
    public void update(double distance,String currentKilometer,String msg,LocInfo loc);
}
