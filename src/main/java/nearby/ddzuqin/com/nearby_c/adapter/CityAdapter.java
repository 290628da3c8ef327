/*
 * Lists cities in the given order under letter headers. Each row shows the city name, plus the
 * first letter of its pinyin when that letter starts a new group.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.model.CityItem;

/**
 * Sorted city rows; the first city of each pinyin initial shows that letter above it.
 */
public class CityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, used by reference. It must be sorted by pinyin so that cities sharing an
     * initial sit next to each other.
     */
    private ArrayList<CityItem> mCities;

    public CityAdapter(Context context, ArrayList<CityItem> cities) {
        mContext = context;
        mCities = cities;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_city, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        // Takes the first character of the pinyin, so every pinyin must be non-empty.
        String initial = mCities.get(position).getPinyin().substring(0, 1);
        // Shows the header for the first row, or when the previous city's pinyin starts with
        // another letter. Example: BEIJING then CHANGSHA shows "C" above CHANGSHA; CHENGDU after
        // CHANGSHA hides it.
        if (position == 0 || !mCities.get(position - 1).getPinyin().startsWith(initial)) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(initial);
        } else {
            // Visibility is set on both branches because a recycled row may still show an old
            // header.
            letter.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mCities.get(position).getName());
        return convertView;
    }
}
