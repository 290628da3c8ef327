/*
 * Draws a filled badge-coloured circle with its text centred in white on top. The view asks for
 * 18dp square, and the text size is 10sp.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Count badge: a red dot with white text.
 */
public class DraggableFlagView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the text follow the user's font-size setting.
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 18dp unless the parent imposes an exact size or a smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // One paint serves both circle and text, so the badge colour must be set again on every
        // draw after the text has left it white.
        mPaint.setColor(getResources().getColor(R.color.ui_badge));
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
        mPaint.setColor(Color.WHITE);
        // Text is drawn from its baseline, so a third of the text size is added to centre it by
        // eye. For example, a 30px text at cy 27 has its baseline at 37.
        canvas.drawText(mText, cx, cy + mPaint.getTextSize() / 3, mPaint);
    }
}
