// Stand-in for AMap's com.amap.api.location.AMapLocationClient: on start, reports the device's last known fix
// (GPS, else network) from Android's LocationManager, on the main thread; error 12 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here; AMap's client applies it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Each call posts one last-known fix here; AMap's client by default keeps reporting until
     * stopped.
     */
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: reported as error 12 below
        }
        final AMapLocation location;
        if (fix != null) {
            location = new AMapLocation(fix);
        } else {
            location = new AMapLocation("lbs");
            location.setErrorCode(12);
            location.setErrorInfo("缺少定位权限或没有可用的位置");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
