// Helper of the AMap services stand-in (AMap has no class of this name): the small offline gazetteer
// /amap/gazetteer.json on the classpath, which answers the geocode, district and POI searches.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Gazetteer {
    /** Code reported when nothing matches. */
    public static final int NO_RESULT = 1800;

    public static class Place {
        public final String province;
        public final String city;
        /** Empty for a city centre. */
        public final String district;
        public final LatLonPoint point;

        Place(JSONObject o) {
            province = o.getString("province");
            city = o.getString("city");
            district = o.getString("district");
            point = new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng"));
        }

        public String name() {
            return district.isEmpty() ? city : district;
        }

        /** "provincecitydistrict" with no spaces, as AMap writes it (a municipality named once). */
        public String address() {
            return (city.equals(province) ? "" : province) + city + district;
        }

        boolean inCity(String c) {
            return c == null || c.isEmpty() || city.startsWith(c) || province.startsWith(c);
        }
    }

    private static List<Place> places;

    private static synchronized List<Place> places() {
        if (places == null) {
            Scanner in = new Scanner(Gazetteer.class.getResourceAsStream("/amap/gazetteer.json"), "UTF-8");
            JSONArray array = JSON.parseArray(in.useDelimiter("\\A").next());
            in.close();
            places = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                places.add(new Place(array.getJSONObject(i)));
            }
        }
        return places;
    }

    public static Place nearestDistrict(LatLonPoint p) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(p.getLatitude()));
        for (Place place : places()) {
            double dLat = place.point.getLatitude() - p.getLatitude();
            double dLng = (place.point.getLongitude() - p.getLongitude()) * cos;
            double d = dLat * dLat + dLng * dLng;
            if (!place.district.isEmpty() && d < bestD) {
                best = place;
                bestD = d;
            }
        }
        return best;
    }

    /** The district named in (or starting) name, else such a city; within city if given; null if none. */
    public static Place find(String name, String city) {
        for (Place p : places()) {
            if (!p.district.isEmpty() && p.inCity(city) && (name.contains(p.district) || p.district.startsWith(name))) {
                return p;
            }
        }
        for (Place p : places()) {
            if (p.district.isEmpty() && p.inCity(city) && (name.contains(p.city) || p.city.startsWith(name))) {
                return p;
            }
        }
        return null;
    }

    /** Places whose name contains keyword, within city if given. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            if (p.inCity(city) && p.name().contains(keyword)) {
                found.add(p);
            }
        }
        return found;
    }

    /** Answers arrive on the main thread, after the call returns. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
