/*
 * Builds one zoomable page per image string for a pager hosted by an activity. Each page is an
 * ImageView wrapped by a PhotoViewAttacher, and a tap on the photo finishes that activity. The
 * image is fetched asynchronously through ImageLoader. When the bitmap arrives, the attacher is
 * told to update so its zoom and fit follow the loaded image rather than the empty view it was
 * first attached to.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.PhotoViewAttacher;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;

public class ImageScaleAdapter extends BasePagerAdapter<String> {
    /**
     * Kept so that a photo tap can close the screen hosting the pager.
     */
    private Activity mActivity;

    public ImageScaleAdapter(ArrayList<String> mList, Activity activity) {
        super(mList);
        mActivity = activity;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(Gl.ct());
        final PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mActivity.finish();
            }
        });
        String path = "";
        // Entries containing "http" are used as full URLs as they stand; other non-empty entries
        // are treated as server paths and turned into URLs by RequestConstant.getImgUrl.
        if (!TextUtils.isEmpty(list.get(position))) {
            if (list.get(position).contains("http")) {
                path = list.get(position);
            } else
                path = RequestConstant.getImgUrl(list.get(position));
        } else
            path = "file://" + list.get(position);
        ImageLoader.getInstance().displayImage(path, iv,
                ImageLoaderOptionUtil.getDefaultOption1(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        attacher.update();
                    }
                });
        // The pager only shows views that instantiateItem adds to the container, and the returned
        // view is the key object the pager later hands back for this position.
        container.addView(iv);
        return iv;
    }


}
