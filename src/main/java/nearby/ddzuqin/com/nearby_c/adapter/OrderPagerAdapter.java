package nearby.ddzuqin.com.nearby_c.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;

import nearby.ddzuqin.com.nearby_c.fragment.BaseOrderFragment;
import nearby.ddzuqin.com.nearby_c.fragment.FragmentFactory;

/**
 * The three order tabs; positions 0 to 2 map to the same factory keys.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragment shown at each position. Filled in instantiateItem, which also sees fragments the
     * FragmentManager restored without calling getItem.
     */
    public HashMap<Integer, BaseOrderFragment> mBaseOrderFragmentHashMap = new HashMap<Integer, BaseOrderFragment>();
    private String[] mTabs;

    public OrderPagerAdapter(FragmentManager fm, String[] tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.create(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mBaseOrderFragmentHashMap.put(position, (BaseOrderFragment) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs[position];
    }
}
