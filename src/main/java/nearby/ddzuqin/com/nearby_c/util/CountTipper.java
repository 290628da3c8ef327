/*
 * Runs a seconds countdown on a Button or TextView. The constructor disables the view and builds
 * the timer, and start() runs it. Each tick writes the remaining seconds through the
 * R.string.sending format. onFinish re-enables the view, restores defaultString, clears isRunning
 * and calls the listener. cancel stops the timer but leaves the view disabled and showing the last
 * tick text.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;

public class CountTipper {

	private View button;
	private CountDownTimer countDownTimer;
	private boolean isRunning = false;
	private OnFinishListener listener;

	public CountTipper(final View button, final String defaultString, int max,
			int interval) {
		this.button = button;
		button.setClickable(false);
		button.setEnabled(false);
		// The total is max seconds, and the tick period is 10 ms shorter than interval seconds:
		// max 60, interval 1 gives 60000 ms ticking every 990 ms.
		countDownTimer = new CountDownTimer(max*1000, interval*1000 - 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Button extends TextView, so the Button check runs first; both branches set the
				// same text.
				if(button instanceof Button)
				((Button)button).setText(String.format(Gl.ct().getResources().getString(R.string.sending), (millisUntilFinished + 15) / 1000));
                else if(button instanceof TextView)
                    ((TextView)button).setText(String.format(Gl.ct().getResources().getString(R.string.sending), (millisUntilFinished + 15) / 1000));
				Log.d("CountDownButtonHelper", "time = " + millisUntilFinished
						+ " text = " + ((millisUntilFinished+15) / 1000));
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
                if(button instanceof Button)
				((Button) button).setText(defaultString);
                else if(button instanceof TextView)
                    ((TextView) button).setText(defaultString);
				isRunning = false;
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public boolean isRunning() {
		return isRunning;
	}
	
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
		isRunning = true;
	}

	/**
	 * Does not run onFinish, so neither the listener nor the text reset happens.
	 */
	public void cancel() {
		countDownTimer.cancel();
		isRunning = false;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}
	
	public interface OnFinishListener {
		void finish();
	}
}
