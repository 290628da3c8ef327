/*
 * Adds to a ListView a header whose height follows a downward pull, and a footer that loads more
 * when tapped. A pull past mTriggerHeight, followed by a release, starts a refresh: the header
 * stays open and onRefresh is called. The caller must later call stopRefresh. A footer tap sets
 * mLoading and calls onLoadMore until stopLoadMore is called. While either flag is set, further
 * pulls or taps of that kind are ignored.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * ListView with a pull-down refresh header (always row 0, so callers index data rows as
 * position-1) and a tap-to-load-more footer.
 */
public class XListView extends ListView implements View.OnClickListener {

    private TextView mHeaderText;
    private TextView mFooterText;
    private IXListViewListener mListener;
    /**
     * Pull-down refresh is on by default; loading more is off until enabled.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no previous y is recorded; it is reset on release.
     */
    private float mLastY = -1;
    /** Header height (px) at which releasing starts a refresh; also its height while refreshing. */
    private int mTriggerHeight;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp; at density 2 this is 100px, which needs 200px of finger travel because the pull is
        // halved.
        mTriggerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        View header = View.inflate(context, R.layout.view_xlistview_header, null);
        mHeaderText = (TextView) header.findViewById(R.id.tv_xlistview_header);
        // The header is not selectable and stays row 0, under the offset noted for callers.
        addHeaderView(header, null, false);
        View footer = View.inflate(context, R.layout.view_xlistview_footer, null);
        mFooterText = (TextView) footer.findViewById(R.id.tv_xlistview_footer);
        mFooterText.setOnClickListener(this);
        addFooterView(footer, null, false);
        // The header is collapsed to zero height, not removed, so the row stays in place.
        setHeaderHeight(0);
        setPullLoadEnable(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // GONE removes the footer's space entirely when loading is disabled.
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Callers pass a placeholder text ("ss"); the header shows no time.
     */
    public void setRefreshTime(String time) {
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("点击加载更多");
    }

    @Override
    public void onClick(View v) {
        // The mLoading check stops repeated taps from starting a second load before stopLoadMore.
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooterText.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The TextView's own height is changed, so the header row grows with it.
        mHeaderText.getLayoutParams().height = height;
        mHeaderText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move can arrive with no recorded down, for example after a release; its first
                // step then counts as zero distance.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderText.getLayoutParams().height;
                // Pulling down at the top of the list opens the header by half the finger distance.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Upward moves shrink the header, but never below 0.
                    height = Math.max(0, height + (int) (dy / 2));
                    setHeaderHeight(height);
                    mHeaderText.setText(height >= mTriggerHeight ? "松开刷新" : "下拉刷新");
                    // Staying on row 0 and returning true stops the list from scrolling while the
                    // header is resized.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // UP, CANCEL and any other action count as a release.
                mLastY = -1;
                if (!mRefreshing && mHeaderText.getLayoutParams().height > 0) {
                    // Without a listener, a pull past the trigger just collapses the header.
                    if (mHeaderText.getLayoutParams().height >= mTriggerHeight && mListener != null) {
                        mRefreshing = true;
                        // The header is held at the trigger height while refreshing, until
                        // stopRefresh closes it.
                        setHeaderHeight(mTriggerHeight);
                        mHeaderText.setText("正在刷新...");
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still gets down, release and short moves, so taps and normal scrolling work.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
