// Stand-in for AMap's com.amap.api.maps2d.model.BitmapDescriptor: remembers its source (a View or a resource id).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
