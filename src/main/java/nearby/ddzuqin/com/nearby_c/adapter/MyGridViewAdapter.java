package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;

/**
 * Read-only image cells; each item is a server image path.
 */
public class MyGridViewAdapter extends BaseListAdapter<String> {

    public MyGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent so the cell keeps its height from the layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        }
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mList.get(position)),
                (ImageView) convertView, ImageLoaderOptionUtil.getDefaultOption());
        return convertView;
    }
}
