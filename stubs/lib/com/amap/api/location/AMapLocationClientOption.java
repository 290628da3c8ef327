// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (the stand-in client ignores the mode).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
