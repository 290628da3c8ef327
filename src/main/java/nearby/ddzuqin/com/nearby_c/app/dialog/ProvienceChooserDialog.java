/*
 * Walks the user through province, city and district in one list, changing the list and title at
 * each step. The chosen names are collected into one address string. When a step has nothing under
 * the chosen item, the dialog closes and the string goes to the IChooseAddress callback. mLevel,
 * mProvince, mAddress and mLastName carry the state between taps, and onStart resets them on every
 * showing.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.model.CityDate;
import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;

/**
 * Province, then city, then district, in one list; answers the names joined by single spaces,
 * e.g. "广东省 深圳市 南山区". A municipality listed as its own city is named once: "北京市 朝阳区".
 */
public class ProvienceChooserDialog extends Dialog implements AdapterView.OnItemClickListener {

    private IChooseAddress mChooser;
    private ArrayList<ProvinceItem> mProvinces;
    private TextView mTitle;
    private ListView mListView;
    /**
     * 0 while provinces are listed, 1 for cities, 2 for districts; it is raised after each tap,
     * before the next list is chosen.
     */
    private int mLevel;
    /**
     * The province picked at level 0, kept so that the city tapped at level 1 can be looked up by
     * its position.
     */
    private ProvinceItem mProvince;
    private String mAddress;
    /**
     * The name tapped last, used only to skip a name that repeats the one before it.
     */
    private String mLastName;

    public ProvienceChooserDialog(Context context, int theme, IChooseAddress chooser, ArrayList<ProvinceItem> provinces) {
        super(context, theme);
        mChooser = chooser;
        mProvinces = provinces;
        setContentView(R.layout.dialog_list);
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mListView = (ListView) findViewById(R.id.lv_dialog_list);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Every showing starts again at the provinces.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Callers may build the dialog before the areas arrive; they are cached in CityDate then.
        if (mProvinces == null) {
            mProvinces = CityDate.shareInstance().getList();
        }
        mLevel = 0;
        mAddress = "";
        mLastName = null;
        ArrayList<String> names = new ArrayList<String>();
        if (mProvinces != null) {
            for (ProvinceItem province : mProvinces) {
                names.add(province.getName());
            }
        }
        showNames(names);
    }

    private void showNames(ArrayList<String> names) {
        // The title follows mLevel, so callers must raise mLevel before calling this.
        mTitle.setText(mLevel == 0 ? "请选择省份" : mLevel == 1 ? "请选择城市" : "请选择区县");
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_dialog_choice, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = (String) parent.getItemAtPosition(position);
        if (!name.equals(mLastName)) {
            // A name equal to the previous one is not appended, e.g. province 北京市 then city 北京市
            // adds 北京市 only once.
            mAddress = mAddress.length() == 0 ? name : mAddress + " " + name;
        }
        mLastName = name;
        ArrayList<String> next = new ArrayList<String>();
        if (mLevel == 0) {
            mProvince = mProvinces.get(position);
            if (mProvince.getCities() != null) {
                for (ProvinceItem.City city : mProvince.getCities()) {
                    next.add(city.getName());
                }
            }
        } else if (mLevel == 1 && mProvince.getCities().get(position).getDistricts() != null) {
            // The district list is shown as it is, with no copy, because the names are already
            // strings.
            next = mProvince.getCities().get(position).getDistricts();
        }
        mLevel++;
        // An empty next list ends the choice: a province with no cities, a city with no districts,
        // or any tap at level 2. Dismissing first means the callback runs after the dialog has
        // closed.
        if (next.isEmpty()) {
            dismiss();
            mChooser.selectAddress(mAddress);
        } else {
            showNames(next);
        }
    }

    public interface IChooseAddress {
        void selectAddress(String address);
    }
}
