// Stand-in for AMap's com.amap.api.services.district.DistrictResult.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> items;
    private final AMapException exception;

    DistrictResult(ArrayList<DistrictItem> items, AMapException exception) {
        this.items = items;
        this.exception = exception;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return items;
    }

    public AMapException getAMapException() {
        return exception;
    }
}
