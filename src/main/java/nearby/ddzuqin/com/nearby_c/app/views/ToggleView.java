/*
 * Draws a switch from two bitmaps, a track and a knob, whose resource ids and initial state come
 * from custom attributes. A press starts sliding, each move records the finger's x so onDraw
 * places the knob under it, and release sets the state by which half of the track the finger left.
 * The state can also be set from code, and in both cases a registered listener is told only when
 * the state actually changes.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

public class ToggleView extends View {

	private Bitmap switch_background;
	private Bitmap slide_button_background;
	/** 当前滑动按钮的状态：默认为关闭状态 **/
	private boolean toggleCurrentState = false;
	/** 当前处于滑动状态 **/
	private boolean isSliding = false;
	private int downX;
	private OnToggleStateChangeListener mToggleStateChangeListener;

	public ToggleView(Context context, AttributeSet attr) {
		super(context, attr);
		String namespace = "http://schemas.android.com/apk/res-auto";
		// Attributes are read straight from the res-auto namespace without a styleable; an absent
		// resource attribute yields -1 and an absent toggleState yields false.
		int toggleBackground = attr.getAttributeResourceValue(namespace, "switchBackground", -1);
		int slidingBackground = attr.getAttributeResourceValue(namespace, "slidingBackground", -1);
		toggleCurrentState = attr.getAttributeBooleanValue(namespace, "toggleState", false);
		setToggleBackground(toggleBackground);
		setToggleSlidBackGround(slidingBackground);
	}

	public ToggleView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public ToggleView(Context con) {
		super(con);
	}

	/**
	 * 由外部设置滑动背景
	 */
	public void setToggleBackground(int id) {
		switch_background = BitmapFactory.decodeResource(getResources(), id);
	}

	/**
	 * 由外部设置滑动背景的滑动按钮
	 */
	public void setToggleSlidBackGround(int id) {
		slide_button_background = BitmapFactory.decodeResource(getResources(), id);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 获取xml定义的高度与宽度
		int height = (int) getResources().getDimension(R.dimen.height);
		int width = (int) getResources().getDimension(R.dimen.width);
		// 滑动按钮的高度与宽度
		int height_1 = (int) getResources().getDimension(R.dimen.height_1);

		// 重写定义画布的高度与宽度
		// The scaled copy replaces the field, so every draw scales the result of the previous one
		// to the same size.
		switch_background = Bitmap.createScaledBitmap(switch_background, width, height, true);
		slide_button_background = Bitmap.createScaledBitmap(slide_button_background, height_1, height_1, true);
		// The track is offset by half the height difference on both axes so it sits centred
		// against a taller knob: a height of 30 and a knob of 40 put it at (5, 5).
		canvas.drawBitmap(switch_background, (height_1 - height) / 2, (height_1 - height) / 2, null);
		if (isSliding) {
			// 如果绘制出来的按钮背景要准确的按照滑动位置移动，就要减去按钮宽度的一半，也就是得到按钮的左上角坐标值。
			// 设置滑动最大值只能是背景画布的宽度减去按钮的宽度
			int left = downX - slide_button_background.getWidth() / 2;
			// 为得到按钮的左上角坐标并设置滑动位置最大值为画布宽度减去按钮宽度。
			int rightAlgin = switch_background.getWidth() - slide_button_background.getWidth();
			// Clamping keeps the knob on the track: with a track width of 100 and a knob of 40, a
			// finger at 10 gives -10 and draws at 0, and a finger at 90 gives 70 and draws at 60.
			if (left < 0) {
				left = 0;
			} else if (left > rightAlgin) {
				left = rightAlgin;
			}
			// 设置绘制按钮的图片
			canvas.drawBitmap(slide_button_background, left, 0, null);
		} else {
			if (toggleCurrentState) {
				// 按钮靠右绘制，并加上按钮与背景的高度差
				int left = (switch_background.getWidth() - slide_button_background.getWidth()) + (height_1 - height);
				canvas.drawBitmap(slide_button_background, left, 0, null);
			} else {
				// 从画布最左边画按钮图片
				canvas.drawBitmap(slide_button_background, 0, 0, null);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 用于处理手势滑动事件和滑动动画的产生
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isSliding = true;
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			downX = (int) event.getX();
			// 滑动结束，根据抬起位置是否超过背景宽度的一半决定开关状态
			isSliding = false;
			int center = switch_background.getWidth() / 2;
			boolean state;
			// A track width of 100 gives a centre of 50, so releasing at 50 turns the switch off
			// and releasing at 51 turns it on.
			if (downX > center) {
				state = true;
			} else {
				state = false;
			}
			if (toggleCurrentState != state) {
				toggleCurrentState = state;
				if (null != mToggleStateChangeListener)
					mToggleStateChangeListener.onToggleState(toggleCurrentState);
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true claims the gesture, which keeps the move and up events arriving after the
		// down.
		return true;
	}

	/**
	 * 由外部来设置当前滑动按钮的状态
	 */
	public void setToggleState(boolean state) {
		if (toggleCurrentState != state) {
			toggleCurrentState = state;
			// Redraws before notifying, and does nothing when the state is unchanged, so setting
			// the current value fires no callback.
			invalidate();
			if (null != mToggleStateChangeListener)
				mToggleStateChangeListener.onToggleState(toggleCurrentState);
		}
	}

	/**
	 * 定义一个接口用于返回滑动按钮的当前状态
	 */
	public void setOnToggleStateLinstener(OnToggleStateChangeListener listen) {
		mToggleStateChangeListener = listen;
	}

	/**
	 * 定义返回状态接口方法
	 */
	public interface OnToggleStateChangeListener {
		/**
		 * 当前滑动按钮的状态变化接口
		 */
		public void onToggleState(boolean newToggleState);
	}
}
