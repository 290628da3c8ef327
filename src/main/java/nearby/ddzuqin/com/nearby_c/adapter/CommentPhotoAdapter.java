package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;

/**
 * The pictures of a review: the same read-only image cells as MyGridViewAdapter.
 */
public class CommentPhotoAdapter extends MyGridViewAdapter {

    public CommentPhotoAdapter(Context context) {
        super(context);
    }
}
