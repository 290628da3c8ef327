// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch: answers from the offline gazetteer,
// on the main thread, code 0 on success, Gazetteer.NO_RESULT when nothing matches.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Reverse geocoding: the nearest district of the gazetteer. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final Gazetteer.Place p = Gazetteer.nearestDistrict(query.point);
        Gazetteer.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(p)), 0);
            }
        });
    }

    /** Geocoding by city or district name. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        Gazetteer.Place p = Gazetteer.find(query.locationName, query.city);
        final List<GeocodeAddress> list = new ArrayList<>();
        if (p != null) {
            list.add(new GeocodeAddress(p.point));
        }
        Gazetteer.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(new GeocodeResult(list), list.isEmpty() ? Gazetteer.NO_RESULT : 0);
            }
        });
    }
}
