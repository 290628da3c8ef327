package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.activities.ImageScaleActivity;

/**
 * The pictures of a review: the same read-only image cells as MyGridViewAdapter; tapping one shows
 * all of them full screen in ImageScaleActivity, starting at the tapped one.
 */
public class CommentPhotoAdapter extends MyGridViewAdapter {

    public CommentPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageScaleActivity.class);
                intent.putStringArrayListExtra("urlList", new ArrayList<String>(mList));
                intent.putExtra("currentItem", position);
                mContext.startActivity(intent);
            }
        });
        return cell;
    }
}
