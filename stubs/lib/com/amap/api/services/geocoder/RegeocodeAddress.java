// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Gazetteer;

public class RegeocodeAddress {
    private final Gazetteer.Place place;

    RegeocodeAddress(Gazetteer.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.address();
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }
}
