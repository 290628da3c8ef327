package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.model.Campaign;

/**
 * One row per campaign, showing its picture (an absolute URL).
 */
public class CampaignAdapter extends BaseListAdapter<Campaign> {

    public CampaignAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent so the cell keeps its height from the layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_campaign, parent, false);
        }
        ImageLoader.getInstance().displayImage(mList.get(position).getDetailImg(),
                (ImageView) convertView, ImageLoaderOptionUtil.getDefaultOption());
        return convertView;
    }
}
