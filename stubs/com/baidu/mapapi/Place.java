/* Stand-in helper for the Baidu SDK stand-ins (not part of the real SDK): one entry of places.txt, the only place data the stand-ins answer from. */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Place {
    public static final List<Place> ALL = load();

    public final String uid, name, city, district, street, address;
    public final LatLng location;

    private Place(String[] f) {
        uid = f[0];
        name = f[1];
        city = f[2];
        district = f[3];
        street = f[4];
        address = f[5];
        location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.uid = uid;
        info.name = name;
        info.address = address;
        info.location = location;
        return info;
    }

    /** 全部地点，离 point 最近的在前 */
    public static List<Place> nearestFirst(LatLng point) {
        List<Place> list = new ArrayList<>(ALL);
        Collections.sort(list, (a, b) -> Double.compare(
                DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location)));
        return list;
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Place.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    list.add(new Place(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.txt", e);
        }
        return Collections.unmodifiableList(list);
    }
}
