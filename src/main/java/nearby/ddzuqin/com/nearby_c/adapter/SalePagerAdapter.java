/*
 * Serves a two-page pager whose fragments come from FragmentFactory. Pager positions 0 and 1 are
 * offset by 3, so the factory is asked for indexes 3 and 4.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import nearby.ddzuqin.com.nearby_c.fragment.FragmentFactory;

public class SalePagerAdapter extends FragmentPagerAdapter {

    public SalePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.create(position + 3);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
