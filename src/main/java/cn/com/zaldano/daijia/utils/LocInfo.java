/*
 * Holds one location sample: coordinates, accuracy radius, location type code and speed. tojson
 * serializes it with Gson using the public field names.
 */
package cn.com.zaldano.daijia.utils;

import com.google.gson.Gson;

public class LocInfo {
    public LocInfo(double lat, double lng, float radius, int locType, double speed) {
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
        this.locType = locType;
        this.speed = speed;
    }

    public double lat, lng;
    public float radius;
    public int locType;
    public double speed;
    public String tojson(){
        Gson g = new Gson();
        String json = g.toJson(this);
        return json;
    }
}
