package nearby.ddzuqin.com.nearby_c.photoselector;

import android.text.TextUtils;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.app.util.ImageChooserUtil;

/**
 * The photos picked so far: the comment/after-sale photos and the head portrait (index 0).
 */
public class Bimp {
    public static ArrayList<ImageItem> tempOtherBitmap = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> tempHeadPortalBitmap = new ArrayList<ImageItem>();

    /**
     * Gives the uploaded server paths, in order, to the items of the type's list that have a local
     * file but no server path yet (the ones RequestFactory.uploadImg sends).
     */
    public static void assignmentImageItem(String[] serverPaths, ImageChooserUtil.IMG_TYPE type) {
        ArrayList<ImageItem> list = type == ImageChooserUtil.IMG_TYPE.HEADPORTAL ? tempHeadPortalBitmap : tempOtherBitmap;
        int next = 0;
        for (ImageItem item : list) {
            if (next < serverPaths.length && TextUtils.isEmpty(item.getServerimagePath())
                    && !TextUtils.isEmpty(item.getImagePath())) {
                item.setServerimagePath(serverPaths[next++]);
            }
        }
    }
}
