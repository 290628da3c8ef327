/*
 * Hosts the order lists as three tabbed pages in a ViewPager, with a tab strip, and shows two
 * count badges. The page shown is picked by the intent extra "currentItem", both at creation and
 * when a new intent reaches an existing instance. Other screens can update the badges through
 * setCount1 and setCount2, and a RESULT_OK from any started activity switches to the last page.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.OrderPagerAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.DraggableFlagView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.lib.PagerTab;

@VLayoutTag(R.layout.activity_ordermanager)
public class OrderManagerActivity extends BaseActivity {
    @VViewTag(R.id.pagerIndicator)
    private PagerTab mPagerTab;

    @VViewTag(R.id.viewPager)
    private ViewPager mViewPager;
    @VViewTag(R.id.df_count1)
    private DraggableFlagView count1;
    @VViewTag(R.id.df_count2)
    private DraggableFlagView count2;

    private OrderPagerAdapter mOrderPagerAdapter;
    /**
     * The order of these titles defines the page indexes 0, 1 and 2 that currentItem refers to.
     */
    private String[] tabs = {"进行中", "待评价", "已结束"};
    private int currentItem;

    @Override
    public void onLoadView() {
        // A missing extra gives 0, the first page.
        currentItem = getIntent().getIntExtra("currentItem", 0);
        setmTitleView("课程列表");
        init();
        setCurrentItem(currentItem);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int item = intent.getIntExtra("currentItem", 0);
        // Selecting the page already showing would reload nothing, so the fragment stored for that
        // index in the adapter's map is refreshed instead.
        if (item == mViewPager.getCurrentItem()) {
            mOrderPagerAdapter.mBaseOrderFragmentHashMap.get(item).onRefresh();
        } else {
            setCurrentItem(item);
        }
    }

    private void init() {
        mOrderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabs);
        mViewPager.setAdapter(mOrderPagerAdapter);
        // Bound after the adapter is set, so the tab strip sees the pages.
        mPagerTab.setViewPager(mViewPager);
    }

    public void setCurrentItem(int currentItem) {
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * A count of 0 hides the badge with INVISIBLE, which keeps its space. Any other value,
     * negative included, is shown as text.
     */
    public void setCount1(int count) {
        if (count == 0) {
            count1.setVisibility(View.INVISIBLE);
        } else {
            count1.setText(count + "");
            count1.setVisibility(View.VISIBLE);
        }
    }

    public void setCount2(int count) {
        if (count == 0) {
            count2.setVisibility(View.INVISIBLE);
        } else {
            count2.setText(count + "");
            count2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK selects index 2, the third page.
        if (resultCode == RESULT_OK) {
            setCurrentItem(2);
        }
    }
}
