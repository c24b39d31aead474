/*
 * Feeds every touch event of one view to a gesture detector. While gesture mode is on, its drag
 * and scale callbacks change one shared matrix, which is then pushed back so no edge gap shows and
 * applied to every control target. The zoom buttons animate the same matrix around the view's
 * centre. The same events go on to the pass-touch targets and are reported to the start/end and
 * multi-touch listeners. getScale and applyMatrix read the matrix through one scratch array.
 */
package com.Prirofen.Prirofen.Utils.TouchManager;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerGestureDetector;
import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerOnGestureListener;
import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerVersionedGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Becomes the touch listener of one view. In gesture mode, drag and pinch pan and zoom all control
 * targets together through one matrix in that view's coordinates: a CanvasPinchZoom target draws
 * its canvas through the matrix, any other target is moved and scaled as a whole. Raw events are
 * passed on to the pass-touch targets; a CanvasPinchZoom one gets them only outside gesture mode,
 * so it is drawn on rather than moved.
 */
public class TouchManagerAttacher implements TouchManagerOnGestureListener, View.OnTouchListener {

    /**
     * Told when a second finger touches down and when one of two fingers lifts.
     */
    public interface OnMultiTouchListener {
        void onMultiTouchStart();

        void onMultiTouchFinish();
    }

    /**
     * Told when the first finger touches down and when the last one lifts or the gesture is
     * cancelled.
     */
    public interface OnTouchStartEndListener {
        void onTouchStart();

        void onTouchEnd();
    }

    // Zoom stays between 1 (the whole canvas, as drawn without zoom) and 3.
    private static final float MIN_SCALE = TouchManagerIPhotoView.DEFAULT_MIN_SCALE;
    private static final float MAX_SCALE = TouchManagerIPhotoView.DEFAULT_MAX_SCALE;
    /**
     * Each zoomIn multiplies and each zoomOut divides the current scale by this, then clamps: from
     * 2.5 zoomIn asks 3.75 and gets 3; from 1.2 zoomOut asks 0.8 and gets 1.
     */
    private static final float ZOOM_STEP = 1.5f;

    private OnMultiTouchListener onMultiTouchListener;
    private OnTouchStartEndListener onTouchStartEndListener;

    private ImageView touchManageView;
    private TouchManagerGestureDetector mScaleDragDetector;
    /**
     * Control targets are moved by the matrix, and pass-touch targets get the raw events; one view
     * may be in both lists.
     */
    private List<ImageView> lControlTargets = new ArrayList<ImageView>();
    private List<ImageView> lPassTouchTargets = new ArrayList<ImageView>();

    // One matrix for every control target, so they always move together.
    private final Matrix mScaleDragMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    /**
     * Off by default: until enableGestureMode, drags, pinches and the zoom buttons leave the
     * matrix alone, and every pass-touch target gets the events.
     */
    private boolean bModeGesture = false;

    public TouchManagerAttacher(ImageView imageView) {
        touchManageView = imageView;
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        // The detector calls back into this object's onDrag, onFling and onScale.
        mScaleDragDetector = TouchManagerVersionedGestureDetector.newInstance(imageView.getContext(), this);
    }

    public void setOnMultiTouchListener(OnMultiTouchListener listener) {
        onMultiTouchListener = listener;
    }

    public void setOnTouchStartEndListener(OnTouchStartEndListener listener) {
        onTouchStartEndListener = listener;
    }

    public boolean isGestureMode() {
        return bModeGesture;
    }

    public void enableGestureMode() {
        bModeGesture = true;
    }

    public void disableGestureMode() {
        bModeGesture = false;
    }

    public void addPassTouchTarget(ImageView imageView) {
        lPassTouchTargets.add(imageView);
        setTouchManagerOf(imageView);
    }

    public void addControlTarget(ImageView imageView) {
        lControlTargets.add(imageView);
        setTouchManagerOf(imageView);
    }

    /**
     * Gives a CanvasPinchZoom target a reference back to this attacher; other views need none.
     */
    private void setTouchManagerOf(ImageView imageView) {
        if (imageView instanceof CanvasPinchZoom) {
            ((CanvasPinchZoom) imageView).setTouchManager(this);
        }
    }

    /**
     * Back to no pan and no zoom, in or out of gesture mode.
     */
    public void resetZoom() {
        mScaleDragMatrix.reset();
        applyMatrix();
    }

    public void zoomIn() {
        if (bModeGesture) {
            animateZoomTo(getScale() * ZOOM_STEP);
        }
    }

    public void zoomOut() {
        if (bModeGesture) {
            animateZoomTo(getScale() / ZOOM_STEP);
        }
    }

    /**
     * Zooms around the centre of the touch view, e.g. from 1 to 1.5 with zoomIn.
     */
    private void animateZoomTo(float scale) {
        // The focus is fixed when the animation starts; later size changes of the view do not move
        // it.
        final float focusX = touchManageView.getWidth() / 2f;
        final float focusY = touchManageView.getHeight() / 2f;

        // The start is read now and the target clamped, so a zoomIn at 3 or a zoomOut at 1
        // animates from a value to itself and changes nothing.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), clampScale(scale));
        animator.setDuration(TouchManagerIPhotoView.DEFAULT_ZOOM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame scales by the ratio of the animated value to the current scale, so
                // the matrix lands on the animated value: frames 1.2 then 1.5 from 1 apply 1.2 and
                // then 1.25. The edge correction only translates, so it leaves the scale alone.
                float deltaScale = (Float) animation.getAnimatedValue() / getScale();
                mScaleDragMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                checkAndApplyMatrix();
            }
        });
        animator.start();
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Dragging is ignored during a pinch so translation and scaling don't mix.
        if (bModeGesture && !mScaleDragDetector.isScaling()) {
            // The translation is added after the current scale, so a finger moves the content by
            // the same screen distance at any zoom.
            mScaleDragMatrix.postTranslate(dx, dy);
            checkAndApplyMatrix();
        }
    }

    /**
     * Flings are ignored; the content stays where the drag left it.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (bModeGesture) {
            // Clamping the product before taking the ratio stops the zoom at the limit: at 2.8 a
            // factor of 1.2 asks 3.36, clamped to 3, so deltaScale is 3 / 2.8, about 1.07.
            float deltaScale = clampScale(getScale() * scaleFactor) / getScale();
            mScaleDragMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
            checkAndApplyMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The detector sees every event, in or out of gesture mode; its callbacks check the mode
        // themselves.
        mScaleDragDetector.onTouchEvent(ev);

        for (ImageView target : lPassTouchTargets) {
            if (!(target instanceof CanvasPinchZoom) || !bModeGesture) {
                // Every target receives the same event object, with coordinates in the touch view.
                target.onTouchEvent(ev);
            }
        }

        // The listeners hear of an event after the pass-touch targets have had it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchStartEndListener != null) {
                    onTouchStartEndListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // getPointerCount includes the finger going down or up, so 2 means the second
                // finger arriving or one of two leaving; a third finger reports nothing.
                if (ev.getPointerCount() == 2 && onMultiTouchListener != null) {
                    onMultiTouchListener.onMultiTouchStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerCount() == 2 && onMultiTouchListener != null) {
                    onMultiTouchListener.onMultiTouchFinish();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchStartEndListener != null) {
                    onTouchStartEndListener.onTouchEnd();
                }
                break;
        }

        // Every event is consumed, so the view's own touch handling never runs.
        return true;
    }

    private float getScale() {
        mScaleDragMatrix.getValues(mMatrixValues);
        // Only equal-factor scales and translations are applied, so MSCALE_X is the zoom and
        // equals MSCALE_Y.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private static float clampScale(float scale) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    /**
     * Pulls the content back so that no gap opens at an edge of the touch view, then shows the
     * matrix on every control target.
     */
    private void checkAndApplyMatrix() {
        RectF rect = getContentRect();
        mScaleDragMatrix.postTranslate(getFitDelta(rect.left, rect.width(), touchManageView.getWidth()),
                getFitDelta(rect.top, rect.height(), touchManageView.getHeight()));
        applyMatrix();
    }

    /**
     * Content bounds under the matrix, as the first CanvasPinchZoom control target measures them,
     * or the touch view's own bounds when there is none.
     */
    private RectF getContentRect() {
        for (ImageView target : lControlTargets) {
            if (target instanceof CanvasPinchZoom) {
                CanvasPinchZoom canvas = (CanvasPinchZoom) target;
                // Only the first canvas target's bounds are used for the edge correction.
                float left = canvas.getMatrixPositionX(mScaleDragMatrix);
                float top = canvas.getMatrixPositionY(mScaleDragMatrix);
                return new RectF(left, top, left + canvas.getMatrixWidth(mScaleDragMatrix), top + canvas.getMatrixHeight(mScaleDragMatrix));
            }
        }

        RectF rect = new RectF(0, 0, touchManageView.getWidth(), touchManageView.getHeight());
        // Without a canvas target the view's own rectangle is mapped: at scale 2 with no
        // translation, a 100 by 80 view becomes 0..200 by 0..160.
        mScaleDragMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Shift along one axis: content no longer than the view sits at 0, longer content must cover
     * the view from edge to edge.
     */
    private static float getFitDelta(float start, float length, int viewLength) {
        // Content no longer than the view is pinned to the start, not centred: 80 wide at 15 gets
        // -15. A start inside the view pulls longer content back to 0 as well.
        if (length <= viewLength || start > 0) {
            return -start;
        } else if (start + length < viewLength) {
            return viewLength - (start + length);
        }
        return 0;
    }

    private void applyMatrix() {
        // Read again because the edge correction may have translated the matrix since the last
        // getScale.
        mScaleDragMatrix.getValues(mMatrixValues);

        for (ImageView target : lControlTargets) {
            if (target instanceof CanvasPinchZoom) {
                ((CanvasPinchZoom) target).setScaleDragMatrix(mScaleDragMatrix);
                // Makes the canvas view draw again with the new matrix.
                target.invalidate();
            } else {
                // Scaling around the touch view's origin, given in the target's coordinates, maps
                // the target the way the matrix maps the touch view (both in one parent).
                target.setPivotX(touchManageView.getLeft() - target.getLeft());
                target.setPivotY(touchManageView.getTop() - target.getTop());
                target.setScaleX(mMatrixValues[Matrix.MSCALE_X]);
                target.setScaleY(mMatrixValues[Matrix.MSCALE_Y]);
                // A View scales around its pivot before it translates, which matches the matrix
                // mapping a point p to scale times p plus translation.
                target.setTranslationX(mMatrixValues[Matrix.MTRANS_X]);
                target.setTranslationY(mMatrixValues[Matrix.MTRANS_Y]);
            }
        }
    }
}
