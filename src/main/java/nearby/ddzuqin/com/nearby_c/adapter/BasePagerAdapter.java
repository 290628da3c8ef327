/*
 * Pager base where each page's key object is its view. isViewFromObject compares by identity and
 * destroyItem removes that same view from the container. A subclass's instantiateItem therefore
 * has to add its page view and return that view.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter base over a list; subclasses build and add each page in instantiateItem.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected List<T> list;

    public BasePagerAdapter(ArrayList<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The page count follows the list held by reference, so the caller changes pages by
        // changing that list.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
