/*
 * Draws the 26 letters A to Z in equal-height rows down the view. The row under the finger is
 * shown in the highlight colour. The finger's height is turned into a row index on down and move,
 * and the listener hears only about a change of row. Any other touch action clears the highlight.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Vertical A-Z strip; touching or sliding over it reports each newly touched letter (upper case).
 */
public class QuickIndexBar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted row; -1 when no finger is on the bar.
     */
    private int mTouchIndex = -1;
    private OnLetterChangeListener mListener;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 520px tall bar gives 20px rows.
        float cellHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // The touched row takes the highlight colour, and every other row the normal colour.
            mPaint.setColor(getResources().getColor(i == mTouchIndex ? R.color.colorgren : R.color.colorb));
            // The text is centred in its row by the same third-of-text-size baseline shift the
            // badge uses.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
                    cellHeight * i + cellHeight / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, y 130 on a 520px bar gives 6.5, truncated to 6, which is "G".
                // Truncation toward zero also maps slightly negative y to row 0.
                int index = (int) (event.getY() / getHeight() * LETTERS.length());
                // Sliding within one row reports once. A finger dragged past the top or bottom is
                // ignored, not clamped.
                if (index != mTouchIndex && index >= 0 && index < LETTERS.length()) {
                    mTouchIndex = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS.substring(index, index + 1));
                    }
                    invalidate();
                }
                break;
            default:
                // UP, CANCEL and any other action end the touch, so the next touch on the same
                // letter reports it again.
                mTouchIndex = -1;
                invalidate();
                break;
        }
        // Returning true for the down event is needed to receive the following move events.
        return true;
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
