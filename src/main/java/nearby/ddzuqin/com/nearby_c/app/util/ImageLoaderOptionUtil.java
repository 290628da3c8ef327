package nearby.ddzuqin.com.nearby_c.app.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Display options for Universal Image Loader.
 */
public class ImageLoaderOptionUtil {

    /** Avatars and photos: placeholder while loading, on failure and for no address; cached. */
    public static DisplayImageOptions getDefaultOption() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading)
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnFail(R.drawable.default_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** Full-screen zoom viewer: no loading placeholder, so the attacher measures the real image. */
    public static DisplayImageOptions getDefaultOption1() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnFail(R.drawable.default_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** The "add photo" tile, always loaded from a blank address, so the fail image is shown. */
    public static DisplayImageOptions getDefaultOption2() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnFail(R.drawable.default_loading)
                .build();
    }
}
