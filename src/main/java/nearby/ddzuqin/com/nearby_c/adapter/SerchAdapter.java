/*
 * Lists city search results by name, one row per CityItem in the list given to the constructor.
 * When that list is null or empty, the adapter still reports one row and draws it from the
 * item_serchother layout, so the list always has a row to show. getItem returns null for that row.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.model.CityItem;

public class SerchAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The constructor stores the caller's list reference without copying it, so later changes to
     * it appear after notifyDataSetChanged.
     */
    private ArrayList<CityItem> mCities;
    private Context mContext;

    public SerchAdapter(Context context, ArrayList<CityItem> cities) {
        super();
        mContext = context;
        this.mCities = cities;
    }

    @Override
    public int getCount() {
        // For example, 3 cities give a count of 3, while a null or empty list gives 1 for the
        // placeholder row.
        return (mCities != null && mCities.size() != 0) ? mCities.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return (mCities != null && mCities.size() != 0) ? mCities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mCities != null && mCities.size() != 0) {
            ViewHolder holder;
            // Position 0 is always inflated fresh. Other rows reuse convertView and read the
            // ViewHolder stored in its tag.
            if (convertView == null || position == 0) {
                convertView = View.inflate(mContext, R.layout.item_citysearch, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CityItem city = mCities.get(position);
            holder.mTvName.setText(city.getName());
        } else {
            // The placeholder row is inflated anew on each call and carries no ViewHolder tag.
            convertView = View.inflate(mContext, R.layout.item_serchother, null);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
    }

}
