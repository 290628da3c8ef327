// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress. As AMap does, a municipality (北京市,
// 上海市...) has no city: getCity() is empty and the province names it.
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
        return place.city.equals(place.province) ? "" : place.city;
    }

    public String getDistrict() {
        return place.district;
    }
}
