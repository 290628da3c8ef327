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
    private ArrayList<CityItem> mPersons;

    public CityAdapter(Context context, ArrayList<CityItem> persons) {
        mContext = context;
        mPersons = persons;
    }

    @Override
    public int getCount() {
        return mPersons.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersons.get(position);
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
        String initial = mPersons.get(position).getPinyin().substring(0, 1);
        if (position == 0 || !mPersons.get(position - 1).getPinyin().startsWith(initial)) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(initial);
        } else {
            letter.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mPersons.get(position).getName());
        return convertView;
    }
}
