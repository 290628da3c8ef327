/*
 * Adapts Android's View.OnClickListener to the app's click delegate, so a view's clicks reach the
 * delegate given at construction.
 */
package nearby.ddzuqin.com.nearby_c.listener;

import android.view.View;

import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;

/**
 * 控件点击事件转接器
 *
 */
public class VOnClickListener implements View.OnClickListener {
    /** 响应点击事件的回调接口 */
    private IVClickDelegate mDelegate;

    /**
     * 构造方法
     *
     * @param delegate 响应点击事件的回调接口
     */
    public VOnClickListener(IVClickDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on unchanged; the delegate must be non-null.
        this.mDelegate.onClick(v);
    }
}
