/*
 * Shows one loading overlay with a spinning animation on an activity's decor view, using the
 * single instance held by Inner. showLoading and removeLoading keep a counter: only the first show
 * inflates and attaches the overlay, and the remove that brings the count to zero or below posts
 * msg_hide, whose handler detaches it. That message is delayed so the overlay stays up for at
 * least minTime milliseconds, and a show arriving meanwhile cancels it.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.util.ViewUtil;

public class DynamicLoadingView {
	private static final String KMESSAGE = "key_message";
	private static final String KBITMAP = "key_bitmap";

	private Activity attachedActivity;
	private View displayView;
	private Bundle args;
	private static final int navHeight = 50;
	private int count = 0;

	private final int msg_show = 0;
	private final int msg_hide = 1;
	private final int minTime = 1000;
	long startTime;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean isHandled = false;
			switch (msg.what) {
			case msg_hide:
				removeLoadingInner();
				isHandled = true;
				break;
			}

			return isHandled;
		}
	});

	public DynamicLoadingView() {
	}

	public static DynamicLoadingView newInstance() {
		return Inner.dynamicLoadingView;
	}

	public static class Inner {
	      public static DynamicLoadingView dynamicLoadingView = new DynamicLoadingView();
	    }

	public void setArguments(Bundle args) {
		this.args = args;
	}

	public Bundle getArguments() {
		return this.args;
	}

	public void showLoading(Activity activity) {
		count++;
		// Drops a hide that is still queued so it cannot remove the view shown for this call.
		handler.removeMessages(msg_hide);
		if (displayView == null) {
			attachedActivity = activity;
			startTime = System.currentTimeMillis();
			displayView = generateDisplayView();

			AnimationDrawable spinner = (AnimationDrawable) ((ImageView)displayView.findViewById(R.id.loading)).getDrawable();
			spinner.start();

			getRootView().addView(displayView);

			// The overlay is sized to start below the status bar and, when the rl_title view
			// exists and is shown, below that view as well.
			View view = attachedActivity.findViewById(R.id.rl_title);
			Boolean hasNav = view != null && view.isShown();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)displayView.getLayoutParams();
			if(hasNav){
				// Passing 0 for both specs measures the view unconstrained, which gives its wanted
				// height even before it has been laid out.
				view.measure(0,0);
				int navheight = view.getMeasuredHeight();
				// Example: an available height of 1920, a title bar of 150 and a status bar of 72
				// give an overlay 1698 high with a top margin of 222.
				layoutParams.height = ViewUtil.getAvaiableScreenHeight() -navheight - ViewUtil.getHeightOfStatusBar();
				layoutParams.setMargins(0,ViewUtil.getHeightOfStatusBar()+navheight,0,0);
			}
			else{
				layoutParams.height = ViewUtil.getAvaiableScreenHeight() - ViewUtil.getHeightOfStatusBar();
				layoutParams.setMargins(0,ViewUtil.getHeightOfStatusBar(),0,0);
			}
		}
	}

	private View generateDisplayView() {
		return LayoutInflater.from(attachedActivity).inflate(
				R.layout.dialog_loading, null);
	}

	public void removeLoading() {
		count--;
		if (count <= 0) {
			long time = System.currentTimeMillis() - startTime;
			// The delay is whatever remains of minTime since the overlay appeared: a hide at 300
			// ms waits 700 ms, and a hide at 1500 ms gives max(-500, 0), so it waits 0.
			handler.sendEmptyMessageDelayed(msg_hide, Math.max(minTime - time, 0));
		}
	}

	private synchronized void removeLoadingInner() {
		if (displayView != null) {
			AnimationDrawable spinner = (AnimationDrawable) ((ImageView)displayView.findViewById(R.id.loading)).getDrawable();
			spinner.stop();
			getRootView().removeView(displayView);
			displayView = null;
		}
		// Cleared even when no view exists, so the next first showLoading attaches to whichever
		// activity it is given.
		attachedActivity = null;
	}

	public ViewGroup getRootView() {
		return (ViewGroup) this.attachedActivity.getWindow().peekDecorView();
	}
}
