// Stand-in for AMap's com.amap.api.services.district.DistrictSearch: answers a city or district name with its
// centre from the offline gazetteer, on the main thread (code 0, or Gazetteer.NO_RESULT when nothing matches).
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;

import java.util.ArrayList;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        Gazetteer.Place p = Gazetteer.find(query.keywords, null);
        final ArrayList<DistrictItem> items = new ArrayList<>();
        if (p != null) {
            items.add(new DistrictItem(p.point));
        }
        Gazetteer.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistrictSearched(new DistrictResult(items,
                        new AMapException(items.isEmpty() ? Gazetteer.NO_RESULT : 0)));
            }
        });
    }
}
