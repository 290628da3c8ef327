// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch: the gazetteer places whose name contains the
// keyword (within the query's city if given), on the main thread; code 0, or Gazetteer.NO_RESULT if none.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;

        /** type is ignored. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        for (Gazetteer.Place p : Gazetteer.search(query.keyword, query.city)) {
            pois.add(new PoiItem(p.province + p.city + p.district, p.point, p.name(), p.address()));
        }
        Gazetteer.post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(pois), pois.isEmpty() ? Gazetteer.NO_RESULT : 0);
            }
        });
    }
}
