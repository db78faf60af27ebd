/*
 * Pinch-to-zoom image view. A scale detector fed every touch event updates one matrix, clamping
 * the total zoom to 1x–4x around the gesture focus, and onDraw applies that matrix before the
 * normal image drawing.
 */
package com.rallerel.esadmin.common.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch, between 1x and 4x around the fingers.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Tracks the total zoom separately, because the matrix holds it only implicitly.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at scale 3.5 a factor of 1.5 would give 5.25, which is clamped to 4,
                // and factor becomes 4 / 3.5 ≈ 1.14, so the matrix gains only the allowed step.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
                factor = newScale / scale;
                scale = newScale;
                if (scale == MIN_SCALE) {
                    // Returning to 1x resets the matrix, which also drops the panning offset left
                    // by earlier focus points.
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consuming the event keeps the whole gesture coming to the detector.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The zoom matrix is applied around the normal draw, and restore keeps it from leaking
        // into later drawing on the same canvas.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
