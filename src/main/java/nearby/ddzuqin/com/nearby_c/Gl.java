package nearby.ddzuqin.com.nearby_c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import nearby.ddzuqin.com.nearby_c.core.VApplication;

/**
 * The Application: shared instance, the list of started screens (last = the one in front), the
 * current city and version info.
 */
public class Gl extends VApplication {
    private static Gl instance;
    private static String city;
    public static String versionName = BuildConfig.VERSION_NAME;

    /** A screen added again is moved to the end, so each live screen appears once. */
    private final List<Activity> activities = new ArrayList<Activity>() {
        @Override
        public boolean add(Activity activity) {
            remove(activity);
            return super.add(activity);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
    }

    public static Gl getInstance() {
        return instance;
    }

    public static Context ct() {
        return instance.getApplicationContext();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /** Drops the screens that are finishing or already gone. */
    public void clearActivity() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        Gl.city = city;
    }

    /** Decodes a large drawable with 2 bytes per pixel to save memory. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
