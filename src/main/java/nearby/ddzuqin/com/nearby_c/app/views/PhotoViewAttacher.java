/*
 * Adds pinch zoom and tap reporting to an ImageView by driving its image matrix. mBaseMatrix fits
 * the drawable into the view, and mScaleMatrix holds the user's zoom about the pinch focus.
 * applyMatrix combines the two into mDrawMatrix. Each layout change refits the image through
 * update, which also clears the zoom. Touches go to a scale detector and then a tap detector, and
 * every event is consumed.
 */
package nearby.ddzuqin.com.nearby_c.app.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom (1x to 3x) for an ImageView through its image matrix, plus a single-tap callback.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mScaleMatrix = new Matrix();
    /**
     * Reused buffer for the combined matrix, so no Matrix is allocated on each zoom step.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array for reading mScaleMatrix's values.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // The image matrix is applied only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaleMatrix.getValues(mValues);
                // Only uniform scales are posted, so the x scale is the whole zoom.
                float scale = mValues[Matrix.MSCALE_X];
                // Clamps the new total zoom to between 1 and 3 and turns it back into a step. At
                // zoom 2.5 with a gesture factor of 1.5, the total would be 3.75, is clamped to 3,
                // and the step becomes 1.2.
                float factor = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor())) / scale;
                mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    // The tap is reported as a fraction of the view's size, from 0 to 1 on each
                    // axis, measured over the whole view rather than the drawn image.
                    mPhotoTapListener.onPhotoTap(mImageView, e.getX() / mImageView.getWidth(), e.getY() / mImageView.getHeight());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Fits the current drawable into the view (centred) and drops any zoom.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        // No bitmap yet, or the view is not laid out: the next layout calls this again.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || mImageView.getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the image. For example, a 400×200 image in a
        // 200×200 view is scaled by 0.5 and shifted down by 50.
        mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        // Zoom is dropped, so a new drawable or layout starts again at 1x.
        mScaleMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Post-concatenating applies the zoom after the fit, so zoom focus points are in view
        // coordinates.
        mDrawMatrix.postConcat(mScaleMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to both detectors. It also means the
        // view's own click handling never sees these touches.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The drawable usually arrives after layout, or the size changes, so refitting here covers
        // both cases.
        update();
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
