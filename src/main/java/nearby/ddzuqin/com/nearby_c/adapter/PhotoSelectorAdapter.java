/*
 * Backs a grid of picked photos that ends with an add tile. getCount reserves one slot after the
 * photos until the list reaches PublicWay.num, and getView draws a photo at each position below
 * the list size and the add tile at the slot after. Each photo is loaded from its server URL when
 * it has one, and from its local file otherwise. Tapping a photo opens ImageScaleActivity on the
 * server photos; in edit mode a delete icon removes the item and notifies the hosting
 * BaseActivity.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.ImageScaleActivity;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.roundedimageview.RoundedImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_c.photoselector.PublicWay;

public class PhotoSelectorAdapter extends BaseListAdapter<ImageItem> {
    /**
     * Read only in getView, so a change shows once the rows are drawn again; when true, photos
     * show the delete icon and stop taking taps.
     */
    private boolean isCanEdit = false;
    private boolean isSave = false;
    /**
     * Used to build and start the image viewer Intent, apart from mContext, which the delete path
     * casts to BaseActivity.
     */
    private Activity activity;
    public PhotoSelectorAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public void setCanEdit(boolean isCanEdit) {
        this.isCanEdit = isCanEdit;
    }

    @Override
    public int getCount() {
        // With a limit of 9, for example: an empty list gives 1 (the add tile alone), 3 photos
        // give 4, and 9 photos give 9, so no add tile is shown once the limit is reached.
        return mList.size() == 0 ? 1 : mList.size() < PublicWay.num ? mList.size() + 1 : mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
            viewHolder.photo = (RoundedImageView) convertView.findViewById(R.id.photo);
            viewHolder.delete_icon = (ImageView) convertView.findViewById(R.id.delete_icon);
            viewHolder.addIcon = (ImageView) convertView.findViewById(R.id.add_icon);
            // A freshly inflated row starts with delete hidden; photo binds below then set it from
            // the edit flag.
            viewHolder.delete_icon.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0) {
            if (position < mList.size()) {
                viewHolder.addIcon.setVisibility(View.GONE);
                viewHolder.photo.setVisibility(View.VISIBLE);
                // Photo tiles use the border3 width and the add tile uses border, so each bind
                // sets the width for whichever role the recycled row now has.
                viewHolder.photo.setBorderWidth(mContext.getResources().getDimension(R.dimen.border3));

                ImageItem item = mList.get(position);
                String path = "";
                if (!TextUtils.isEmpty(item.getServerimagePath())) {
                    path = RequestConstant.getImgUrl(item.getServerimagePath());
                } else
                    path = "file://" + mList.get(position).getImagePath();


                ImageLoader.getInstance().displayImage(path, viewHolder.photo, ImageLoaderOptionUtil.getDefaultOption());
                viewHolder.delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the row was bound; the check skips the
                        // removal if the list has since shrunk to position items or fewer.
                        if (position < mList.size()) {
                            mList.remove(position);
                            // Redrawing shifts the later photos down and may bring back the add
                            // tile; the hosting activity is then told through notifyListener with
                            // the key "0x100", so mContext must be a BaseActivity or the cast
                            // throws.
                            notifyDataSetChanged();

                            ((BaseActivity) mContext).notifyListener("0x100", null);
                        }

                    }
                });
                viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击大图查看图片
                        ArrayList<String> urlList = new ArrayList<>();
                        // Only items with a server path go to the viewer; photos that exist only
                        // locally are left out, so the tapped photo's index counts only the
                        // server photos before it.
                        int currentItem = 0;
                        // Worked case: list [server A, local B, server C] and a tap on C at
                        // position 2. A counts (index 0 < 2), B is skipped, and C's index 2 is not
                        // below 2, so currentItem is 1 and urlList is [A, C], which opens the
                        // viewer on C.
                        for (ImageItem imageItem : mList) {
                            if (!TextUtils.isEmpty(imageItem.getServerimagePath())){
                                if (mList.indexOf(imageItem) < position) currentItem++;
                                urlList.add(imageItem.getServerimagePath());
                            }
                        }
                        Intent intent = new Intent(activity, ImageScaleActivity.class);
                        intent.putStringArrayListExtra("urlList", urlList);
                        intent.putExtra("currentItem", currentItem);
                        activity.startActivity(intent);
                    }
                });
                // In edit mode a tap on the photo is turned off, so the only action on a tile is
                // the delete icon; outside edit mode the photo opens the viewer.
                if (!isCanEdit) {
                    viewHolder.delete_icon.setVisibility(View.GONE);
                    viewHolder.photo.setClickable(true);
                } else {
                    viewHolder.delete_icon.setVisibility(View.VISIBLE);
                    viewHolder.photo.setClickable(false);
                }
            } else {
                // The recycled row is reset to the add-tile look: the add icon shows, delete is
                // hidden, the border is plain and the photo no longer takes the tap.
                viewHolder.addIcon.setVisibility(View.VISIBLE);
                viewHolder.photo.setVisibility(View.VISIBLE);
                viewHolder.photo.setOnClickListener(null);
                viewHolder.photo.setClickable(false);
                ImageLoader.getInstance().displayImage("  ", viewHolder.photo, ImageLoaderOptionUtil.getDefaultOption2());
                viewHolder.photo.setBorderWidth(mContext.getResources().getDimension(R.dimen.border));
                viewHolder.delete_icon.setVisibility(View.GONE);
            }
        } else {
            // With an empty list the single slot is the add tile, reset the same way as the add
            // tile that follows a non-empty list.
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.photo.setVisibility(View.VISIBLE);
            viewHolder.photo.setOnClickListener(null);
            viewHolder.photo.setClickable(false);
            ImageLoader.getInstance().displayImage("  ", viewHolder.photo, ImageLoaderOptionUtil.getDefaultOption2());
            viewHolder.photo.setBorderWidth(mContext.getResources().getDimension(R.dimen.border));
            viewHolder.delete_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stored in the row's tag on inflate and read back on reuse.
     */
    static class ViewHolder {
        RoundedImageView photo;
        ImageView delete_icon;
        ImageView addIcon;
    }
}
