/*
 * Builds one equal-width TextView tab for each page of a ViewPager's adapter, titled from the page
 * titles. Tapping a tab moves the pager to that page. The strip listens for page selection,
 * recolours the tabs, and draws a 3dp underline under the selected one. setViewPager must come
 * after the pager has its adapter, and again if the page count changes.
 */
package nearby.ddzuqin.com.nearby_c.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Tab strip for a ViewPager: one equal-width tab per page title, the selected one green and
 * underlined; tapping a tab shows its page.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    /**
     * Index of the highlighted tab; onDraw reads it to place the underline.
     */
    private int mSelected;

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Without this, LinearLayout skips onDraw and the underline never shows.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(getResources().getColor(R.color.colorgren));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Old tabs are removed so that calling this again rebuilds the strip without duplicates.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // This replaces any listener set on the pager earlier through the same method.
        viewPager.setOnPageChangeListener(this);
        // Highlights the pager's current page at once, since no selection event fires for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.colorgren : R.color.colorb));
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before tabs exist, or when mSelected is beyond them, no underline is drawn.
        if (mSelected < getChildCount()) {
            View tab = getChildAt(mSelected);
            // The bar is 3dp tall, at the bottom, and spans the selected tab's left to right
            // edges.
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density,
                    tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
