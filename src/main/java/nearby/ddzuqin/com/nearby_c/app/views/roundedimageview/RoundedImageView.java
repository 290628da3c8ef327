/*
 * Clips the ImageView's normal drawing to a rectangle with 5dp corners. Afterwards it can stroke a
 * border of settable width in the ui_line colour just inside the edge.
 */
package nearby.ddzuqin.com.nearby_c.app.views.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Image with rounded corners (centre-cropped) and a grey border of settable width.
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed corner radius in pixels, set once from the density.
     */
    private final float mRadius;
    /**
     * Border stroke width in pixels; 0, the default, draws none.
     */
    private float mBorderWidth;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mRadius = 5 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getResources().getColor(R.color.ui_line));
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mRect is reset each draw because the border step below insets it in place.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // Insetting by half the stroke keeps the centred stroke inside the view. For example,
            // width 2 on a 100×100 view strokes the rect 1..99, covering 0 to 100.
            mRect.inset(mBorderWidth / 2, mBorderWidth / 2);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
    }
}
