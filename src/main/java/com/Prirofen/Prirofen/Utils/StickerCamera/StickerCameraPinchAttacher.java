/*
 * Turns pinch and drag gestures on an ImageView into matrix changes on each registered control
 * target, and can forward raw touches to pass-through targets. onTouch feeds each event to a
 * scale/drag detector, whose onDrag and onScale callbacks post-translate or post-scale each
 * target's supplementary matrix. Target then clamps that matrix to the view bounds and applies it.
 * Drag and scale act only after enableGestureMode. On finger up, checkZoomLevel animates any
 * target outside mMinScale..mMaxScale back inside with AnimatedZoomRunnable.
 */
package com.Prirofen.Prirofen.Utils.StickerCamera;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.Prirofen.Prirofen.Utils.TouchManager.CanvasPinchZoom;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerCompat;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerIPhotoView;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerPhotoViewAttacher;
import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerGestureDetector;
import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerOnGestureListener;
import com.Prirofen.Prirofen.Utils.TouchManager.gestures.TouchManagerVersionedGestureDetector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerCameraPinchAttacher implements TouchManagerOnGestureListener, View.OnTouchListener
{
    /**
     * Multiplier used only by resetZoom when it computes the fitted scale.
     */
    private final float DEFAULT_SCALE_RATE = 0.5f;

    public interface OnGestureModeChangeListener
    {
        public void onEnableGestureMode();

        public void onDisableGestureMode();
    }

    public interface OnMultiTouchListener
    {
        public void onMultiTouchStart();

        public void onMultiTouchFinish();
    }

    public interface OnTouchStartEndListener
    {
        public void onTouchStart();

        public void onTouchEnd();
    }

    // Listener to be notified when the Matrix changes
    private TouchManagerPhotoViewAttacher.OnMatrixChangedListener mMatrixChangeListener;
    // Listener for when the Photo is long pressed
    private View.OnLongClickListener mLongClickListener;
    // Listener for when the photo is tapped
    private TouchManagerPhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    // Listener for when the PhotoView's view is clicked
    private TouchManagerPhotoViewAttacher.OnViewTapListener mViewTapListener;

    public OnGestureModeChangeListener onGestureModeChangeListener;
    public OnMultiTouchListener onMultiTouchListener;
    public OnTouchStartEndListener onTouchStartEndListener;

    // Gesture Detector
    private GestureDetector mGestureDetector;
    // Scale & Drag ezt kezeli
    private TouchManagerGestureDetector mScaleDragDetector;
    /**
     * Views that only receive forwarded raw MotionEvents; their matrices are never changed here.
     */
    private List<Target> lPassTouchTargets;
    /**
     * Views whose matrices are driven together. Index 0 is always the view given to the
     * constructor, and resetZoom measures from it.
     */
    private List<Target> lControlTargets;

    /**
     * Set true only by the constructor outside edit mode. It is what lets onTouch forward events
     * to lPassTouchTargets.
     */
    private boolean bModePassTouch = false;

    /**
     * Gate for onDrag, onScale, zoomIn and zoomOut. While false, drags and pinches change no
     * matrix, but touches still reach pass-through targets.
     */
    private boolean bModeGesture = false;

    private boolean mAllowParentInterceptOnEdge = true;
    // Edge flags
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;
    /**
     * Shown code never reassigns this outer field, so onDrag always sees EDGE_BOTH.
     * Target.checkMatrixBounds writes Target's own field of the same name.
     */
    private int mScrollEdge = EDGE_BOTH;

    /**
     * Lower limit for iNowScaling and the floor that checkZoomLevel animates back to.
     */
    public static final float mMinScale = (float) 0.3;
    /**
     * No shown code reads this value.
     */
    public static final float mMidScale = (float) 2.5;
    /**
     * Upper limit for iNowScaling and the ceiling that checkZoomLevel animates back to.
     */
    public static final float mMaxScale = (float) 1.4;

    /**
     * Zoom level shared by all control targets. resetZoom rewrites it, and zoomIn, zoomOut and
     * onScale multiply it and clamp it.
     */
    private float iNowScaling = 1;

    private ImageView touchManageView;


    /**
     * Registers this object as the view's touch listener and adds the view itself as the first
     * control target. In edit mode no detectors are created and pass-through stays off, so onTouch
     * only handles the up/cancel and listener callbacks.
     */
    public StickerCameraPinchAttacher(ImageView imageView)
    {
        touchManageView = imageView;
        lPassTouchTargets = new ArrayList<Target>();
        lControlTargets = new ArrayList<Target>();
        Target target = new Target(imageView);
        lControlTargets.add(target);

        imageView.setOnTouchListener(this);
        if (!imageView.isInEditMode())
        {
            this.mScaleDragDetector = TouchManagerVersionedGestureDetector.newInstance(imageView.getContext(), this);
            this.mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public void onLongPress(MotionEvent e)
                {
                    // Nothing is done on long press even when a listener is set.
                    if (mLongClickListener != null)
                    {
                    }
                }
            });

            bModePassTouch = true;
        }
    }

    public ImageView getTouchManageView()
    {
        return touchManageView;
    }

    public void setOnGestureModeChangeListener(OnGestureModeChangeListener listener)
    {
        onGestureModeChangeListener = listener;
    }

    public void setOnMultiTouchListener(OnMultiTouchListener listener)
    {
        onMultiTouchListener = listener;
    }

    public void setOnTouchStartEndListener(OnTouchStartEndListener listener)
    {
        onTouchStartEndListener = listener;
    }

    public boolean isScaling()
    {
        // Needs mScaleDragDetector, which is null when the view was built in edit mode.
        return mScaleDragDetector.isScaling();
    }

    public boolean isGestureMode()
    {
        return bModeGesture;
    }

    public void enableGestureMode()
    {
        bModeGesture = true;
    }

    public void disableGestureMode()
    {
        bModeGesture = false;
    }

    /**
     * Each call adds a new Target, so adding the same view twice forwards every event to it twice.
     * A Target also switches its view to ScaleType.MATRIX.
     */
    public void addPassTouchTarget(ImageView mImageView)
    {
        Target target = new Target(mImageView);
        lPassTouchTargets.add(target);
    }

    /**
     * The added view moves in step with the main view on every drag, scale, zoom and reset.
     */
    public void addControlTarget(ImageView mImageView)
    {
        Target target = new Target(mImageView);
        lControlTargets.add(target);
    }

    /**
     * Fits the image to the main view and centers it. The scale comes from the opposite dimension:
     * if the view is proportionally narrower than the image it uses viewHeight/imageWidth,
     * otherwise viewWidth/imageHeight.
     */
    public void resetZoom()
    {
        Target target = lControlTargets.get(0);
        ImageView mImageView = target.getImageView();

        if (mImageView != null)
        {
            // This returns Target's reused mDisplayRect. checkAndDisplayMatrix refills it inside
            // the loop, so the second pass measures the size left by the first.
            RectF mDisplayRect = target.getDisplayRect(target.getDrawMatrix());

            if (mDisplayRect != null)
            {
                // Two passes: the second recomputes the scale from the display size that the first
                // pass produced.
                for(int iRepeat = 0; iRepeat < 2; iRepeat++) {
                    final float imageHeight = mDisplayRect.height();
                    final float imageWidth = mDisplayRect.width();
                    final int viewHeight = target.getImageViewHeight(mImageView);
                    final int viewWidth = target.getImageViewWidth(mImageView);
                    final float widthHeightFactor = imageWidth / imageHeight;
                    final float viewWidthHeightFactor = (float) viewWidth / viewHeight;
                    System.out.println("focus");
                    // Example: a 1000x2000 view and a 500x500 image give view factor 0.5 <= 1.
                    // iNowScaling becomes 0.5*2000/500 = 2.
                    if (viewWidthHeightFactor <= widthHeightFactor) {
                        //rewrite the current focus scale
                        iNowScaling = DEFAULT_SCALE_RATE*viewHeight / imageWidth;
                        System.out.println("focus on WIDTH");
                    }
                    else {
                        iNowScaling = DEFAULT_SCALE_RATE*viewWidth / imageHeight;
                        System.out.println("focus on HEIGHT");
                    }


                    for (Target aTarget : lControlTargets)
                    {
                        // The offset comes from the measured display size, not the newly scaled
                        // size, and is applied after setScale. checkAndDisplayMatrix then pulls
                        // the result back inside the view bounds.
                        float dCenterImageOnScreenX = (viewWidth - imageWidth) / 2;
                        float dCenterImageOnScreeny = (viewHeight - imageHeight) / 2;
                        //scale el es transl is
                        aTarget.mSuppMatrix.setScale(iNowScaling, iNowScaling);
                        //rewrite the translation
                        aTarget.mSuppMatrix.postTranslate(dCenterImageOnScreenX, dCenterImageOnScreeny);
                        // Passes the supplementary matrix straight to the view before bounds
                        // checking. checkAndDisplayMatrix then replaces it with the clamped draw
                        // matrix.
                        aTarget.setImageViewMatrix(aTarget.mSuppMatrix);
                        aTarget.checkAndDisplayMatrix();
                    }
                }
            }
        }
    }

    public void zoomIn()
    {
        if (bModeGesture)
        {
            // Example: 1 becomes 1.5, which is clamped to mMaxScale 1.4. From 1.4 a further zoomIn
            // stays at 1.4.
            iNowScaling *= (float) 1.5;
            if (iNowScaling > mMaxScale)
            {
                iNowScaling = mMaxScale;
            }
            else if (iNowScaling < mMinScale)
            {
                iNowScaling = mMinScale;
            }
            for (Target aTarget : lControlTargets)
            {
                RectF rect = aTarget.getDisplayRect();
                if (rect != null)
                {
                    // Animates from each target's own current scale to the shared level, about the
                    // center of its displayed image, on that view's UI queue.
                    aTarget.getImageView().post(new AnimatedZoomRunnable(aTarget, aTarget.getScale(), iNowScaling, rect.centerX(), rect.centerY()));
                }
            }

        }
    }

    public void zoomOut()
    {
        if (bModeGesture)
        {
            // Example: 1 becomes 0.5, then 0.25, which is clamped to mMinScale 0.3.
            iNowScaling *= (float) 0.5;
            if (iNowScaling > mMaxScale)
            {
                iNowScaling = mMaxScale;
            }
            else if (iNowScaling < mMinScale)
            {
                iNowScaling = mMinScale;
            }

            for (Target aTarget : lControlTargets)
            {
                RectF rect = aTarget.getDisplayRect();
                if (rect != null)
                {
                    aTarget.getImageView().post(new AnimatedZoomRunnable(aTarget, aTarget.getScale(), iNowScaling, rect.centerX(), rect.centerY()));
                }
            }
        }
    }

    @Override
    public void onDrag(float dx, float dy)
    {
        // Drags are ignored while a pinch is in progress, so a two-finger gesture scales without
        // panning.
        if (!mScaleDragDetector.isScaling() && bModeGesture)
        {
            for (Target aTarget : lControlTargets)
            {
                ImageView mImageView = aTarget.getImageView();
                // Translates in screen space, then checkAndDisplayMatrix undoes any part of the
                // move that would leave the image out of bounds.
                aTarget.mSuppMatrix.postTranslate(dx, dy);
                aTarget.checkAndDisplayMatrix();
                // Let the parent take over the touch event at the edges, otherwise keep it
                ViewParent parent = mImageView.getParent();
                // The isScaling test repeats the outer condition, so with the fixed edge flags
                // this branch always lets the parent intercept again.
                if (mAllowParentInterceptOnEdge && !mScaleDragDetector.isScaling())
                {
                    if (mScrollEdge == EDGE_BOTH || mScrollEdge == EDGE_LEFT && dx >= 1f
                            || mScrollEdge == EDGE_RIGHT && dx <= -1f)
                    {
                        if (parent != null)
                        {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                else
                {
                    if (parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY)
    {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY)
    {
        if (bModeGesture)
        {
            // Only the shared level is clamped here. Each matrix below takes the full scaleFactor,
            // so a pinch can pass the limits until checkZoomLevel runs at finger up.
            iNowScaling *= scaleFactor;
            if (iNowScaling > mMaxScale)
            {
                iNowScaling = mMaxScale;
            }
            else if (iNowScaling < mMinScale)
            {
                iNowScaling = mMinScale;
            }
            for (Target aTarget : lControlTargets)
            {
                // Scales about the pinch focus point so that point stays fixed on screen before
                // the bounds correction.
                aTarget.mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                aTarget.checkAndDisplayMatrix();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finger is up/cancelled

                checkZoomLevel();
                break;
        }

        // Try the Scale/Drag detector
        if (mScaleDragDetector != null)
        {
            mScaleDragDetector.onTouchEvent(ev);
        }

        // Feed the gesture detector
        if (mGestureDetector != null)
        {
            mGestureDetector.onTouchEvent(ev);
        }

        // Pass Touch events to other targets
        if (bModePassTouch)
        {
            passTouchEvent(ev);
        }

        // getAction keeps the pointer index in bits 8 and up. Adding 1 << 8 matches the second
        // pointer, so this handles pointer index 0 or 1 going down or up.
        if (ev.getPointerCount() == 2)
        {
            if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN || ev.getAction() == (MotionEvent.ACTION_POINTER_DOWN + (1 << 8)))
            {
                if (onMultiTouchListener != null)
                {
                    onMultiTouchListener.onMultiTouchStart();
                }
            }
            else if (ev.getAction() == MotionEvent.ACTION_POINTER_UP || ev.getAction() == (MotionEvent.ACTION_POINTER_UP + (1 << 8)))
            {
                if (onMultiTouchListener != null)
                {
                    onMultiTouchListener.onMultiTouchFinish();
                }
            }
        }

        // ACTION_DOWN and ACTION_UP here are the plain first-finger down and last-finger up of a
        // gesture.
        if (ev.getPointerCount() == 1)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (onTouchStartEndListener != null)
                {
                    onTouchStartEndListener.onTouchStart();
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                if (onTouchStartEndListener != null)
                {
                    onTouchStartEndListener.onTouchEnd();
                }
            }
        }

        // Always consumes the event, so the view's own click handling does not see it.
        return true;
    }

    /**
     * pass touch events
     * @param motionEvent
     */
    private void passTouchEvent(MotionEvent motionEvent)
    {
        for (Target aTarget : lPassTouchTargets)
        {
            // A CanvasPinchZoom target gets events only outside gesture mode, so in gesture mode a
            // pinch moves the matrices and does not reach it. Other target types get every event.
            if (aTarget.getImageView() instanceof CanvasPinchZoom)
            {
                if (!bModeGesture)
                {
                    aTarget.getImageView().onTouchEvent(motionEvent);
                }
            }
            else
            {
                aTarget.getImageView().onTouchEvent(motionEvent);
            }
        }
    }

    /**
     * Runs at finger up or cancel. Targets inside mMinScale..mMaxScale are left alone, and a
     * target with no drawable gives a null rect and is skipped.
     */
    private void checkZoomLevel()
    {
        for (Target aTarget : lControlTargets)
        {
            if (aTarget.getScale() < mMinScale)
            {
                RectF rect = aTarget.getDisplayRect();
                if (rect != null)
                {
                    aTarget.getImageView().post(new AnimatedZoomRunnable(aTarget, aTarget.getScale(), mMinScale, rect.centerX(), rect.centerY()));
                }
            }
            else if (aTarget.getScale() > mMaxScale)
            {
                RectF rect = aTarget.getDisplayRect();
                if (rect != null)
                {
                    // Focal x is (centerX - transX) / scale. Example: transX -200, centerX 300,
                    // scale 2 give (200 + 300) / 2 = 250. The y value below follows the same
                    // formula.
                    float mostTop = -getMatrixPositionX(aTarget.mSuppMatrix) / (aTarget.getScale())+ rect.centerX() / aTarget.getScale();
                    float mostLeft = -getMatrixPositionY(aTarget.mSuppMatrix) / (aTarget.getScale())+ rect.centerY() / aTarget.getScale();
                    aTarget.getImageView().post(new AnimatedZoomRunnable(aTarget, aTarget.getScale(), mMaxScale, mostTop, mostLeft));
                }
            }
        }
    }

    /**
     * Reads the horizontal translation entry of the given matrix, allocating a new array each
     * call.
     */
    public float getMatrixPositionX(Matrix matrix)
    {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getMatrixPositionY(Matrix matrix)
    {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     *  zoom runnable
     */
    private class AnimatedZoomRunnable implements Runnable
    {
        /**
         * Target to animate, reached through its weak view reference. Each run stops once that
         * view is gone.
         */
        private Target target;
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        public AnimatedZoomRunnable(Target target, final float currentZoom, final float targetZoom, final float focalX,
                                    final float focalY)
        {
            // Each animation lasts 200 ms with an accelerate-decelerate curve.
            ZOOM_DURATION = 200;
            sInterpolator = new AccelerateDecelerateInterpolator();
            this.target = target;
            mFocalX = focalX;
            mFocalY = focalY;
            // Wall-clock start; interpolate measures progress against it.
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        final Interpolator sInterpolator;
        private final int ZOOM_DURATION;

        @Override
        public void run()
        {
            ImageView imageView = target.getImageView();
            if (imageView != null) {
                float t = interpolate();
                float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
                // Dividing by the current scale turns the absolute step into a relative one.
                // Example: start 2, end 1.4, t 0.5 gives 1.7, and from a current 2 the factor is
                // 0.85.
                float deltaScale = scale / target.getScale();
                target.mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
                target.checkAndDisplayMatrix();
                // We haven't hit our target scale yet, so post ourselves again
                if (t < 1f) {
                    TouchManagerCompat.postOnAnimation(imageView, this);
                }
            }
        }

        private float interpolate() {
            // Fraction of the 200 ms elapsed, capped at 1 so a late frame lands exactly on the end
            // scale.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / ZOOM_DURATION;
            t = Math.min(1f, t);
            t = sInterpolator.getInterpolation(t);
            return t;
        }
    }

    /**
     * Per-view transform state. The view is held weakly, so every accessor returns nothing or does
     * nothing once it is gone.
     */
    private class Target
    {
        /**
         * Weak so this attacher does not keep a removed view alive. Callers of getImageView must
         * allow for null.
         */
        private WeakReference<ImageView> mImageView;

        // These are set so we don't keep allocating them on the heap
        // current transformation
        public final Matrix mBaseMatrix = new Matrix();
        public final Matrix mDrawMatrix = new Matrix();
        // transformation to apply
        public final Matrix mSuppMatrix = new Matrix();
        /**
         * Reused by getDisplayRect and returned directly. Each later call overwrites the object a
         * caller already holds.
         */
        public final RectF mDisplayRect = new RectF();
        /**
         * Scratch buffer for getValue, reused for each read.
         */
        public final float[] mMatrixValues = new float[9];

        // Current Scale Type
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

        // Edge flags set by checkMatrixBounds
        private int mScrollEdge = EDGE_BOTH;

        public Target(ImageView imageView)
        {
            mImageView = new WeakReference<ImageView>(imageView);
            // Forces ScaleType.MATRIX so setImageMatrix takes effect. checkImageViewScaleType
            // later throws if this is changed.
            setImageViewScaleTypeMatrix(imageView);
        }

        public ImageView getImageView()
        {
            ImageView imageView = null;
            if (mImageView != null)
            {
                imageView = mImageView.get();
            }
            return imageView;
        }

        private void setImageViewScaleTypeMatrix(ImageView imageView)
        {
            /**
             * PhotoView sets it's own ScaleType to Matrix, then diverts all calls setScaleType to this.setScaleType automatically.
             */
            if (imageView != null)
            {
                // TouchManagerIPhotoView implementations are left to manage their own scale type.
                if (!(imageView instanceof TouchManagerIPhotoView))
                {
                    if (!ImageView.ScaleType.MATRIX.equals(imageView.getScaleType()))
                    {
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        checkAndDisplayMatrix();
                    }
                }
            }
        }

        /**
         * Helper method that simply checks the Matrix, and then displays the result
         */
        private void checkAndDisplayMatrix()
        {
            // Applies the draw matrix only when bounds could be checked, that is, when the view
            // still exists and has a display rect.
            if (checkMatrixBounds())
            {
                setImageViewMatrix(getDrawMatrix());
            }
        }

        private void setImageViewMatrix(Matrix matrix)
        {
            ImageView imageView = getImageView();
            if (imageView != null)
            {
                checkImageViewScaleType();
                // Must follow the scale-type check, which throws instead of applying a matrix the
                // view would ignore.
                imageView.setImageMatrix(matrix);

                if (imageView instanceof CanvasPinchZoom)
                {
                    ((CanvasPinchZoom) imageView).setScaleDragMatrix(matrix);
                }

                // Call MatrixChangedListener if needed
                if (mMatrixChangeListener != null)
                {
                    RectF displayRect = getDisplayRect(matrix);
                    if (displayRect != null)
                    {
                        mMatrixChangeListener.onMatrixChanged(displayRect);
                    }
                }
            }
        }

        private void checkImageViewScaleType()
        {
            ImageView imageView = getImageView();

            if (imageView != null)
            {

                /**
                 * PhotoView's getScaleType() will just divert to this.getScaleType() so only call if we're not an PhotoView
                 */
                if (!(imageView instanceof TouchManagerIPhotoView))
                {
                    if (!ImageView.ScaleType.MATRIX.equals(imageView.getScaleType()))
                    {
                        // Fails fast when another caller switched the view away from MATRIX after
                        // attaching.
                        throw new IllegalStateException(
                                "The ImageView's ScaleType has been changed since attaching a TouchManagerPhotoViewAttacher");
                    }
                }
            }
        }

        private float getValue(Matrix matrix, int whichValue)
        {
            matrix.getValues(mMatrixValues);
            return mMatrixValues[whichValue];
        }

        public float getScale()
        {
            // Scale is the length of the first column, sqrt(scaleX^2 + skewY^2), so it also holds
            // under rotation. It reads only mSuppMatrix. Example: scaleX 0.6 and skewY 0.8 give
            // 1.0.
            return (float) Math.sqrt((float) Math.pow(getValue(mSuppMatrix, Matrix.MSCALE_X), 2)
                    + (float) Math.pow(getValue(mSuppMatrix, Matrix.MSKEW_Y), 2));
        }

        private RectF getDisplayRect(Matrix matrix)
        {
            ImageView imageView = getImageView();

            if (imageView != null)
            {
                Drawable d = imageView.getDrawable();
                if (d != null)
                {
                    // Maps the drawable's intrinsic bounds through the matrix to get the on-screen
                    // rectangle.
                    mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    matrix.mapRect(mDisplayRect);
                    return mDisplayRect;
                }

                else if (imageView instanceof CanvasPinchZoom)
                {
                    // A CanvasPinchZoom without a drawable uses the view's own size as its content
                    // bounds.
                    mDisplayRect.set(0, 0, imageView.getWidth(), imageView.getHeight());
                    matrix.mapRect(mDisplayRect);
                    return mDisplayRect;
                }
            }

            // Reached when the view is gone, or when it has no drawable and is not a
            // CanvasPinchZoom.
            return null;
        }

        public RectF getDisplayRect()
        {
            // Corrects the matrix for bounds first, so the rect returned matches what would be
            // drawn.
            checkMatrixBounds();
            return getDisplayRect(getDrawMatrix());
        }

        public Matrix getDrawMatrix()
        {
            // Reuses one Matrix object, so every caller sees the latest composition and later
            // calls overwrite it.
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            return mDrawMatrix;
        }

        /**
         * return, if after checking the boundaries
         * the matrix has to be displayed
         *
         */
        private boolean checkMatrixBounds()
        {
            final ImageView imageView = getImageView();
            if (null == imageView)
            {
                return false;
            }

            final RectF rect = getDisplayRect(getDrawMatrix());
            if (null == rect)
            {
                return false;
            }

            final float height = rect.height(), width = rect.width();
            float deltaX = 0, deltaY = 0;

            final int viewHeight = getImageViewHeight(imageView);
            // When the image fits on an axis it is kept fully inside the view. Example: view
            // height 1000 and rect -50..600 give deltaY 50.
            if (height <= viewHeight)
            {
                if (rect.top < 0)
                {
                    // wenn Bild kleiner als View und oben raus
                    deltaY = -rect.top;
                }
                else if (rect.bottom > viewHeight)
                {
                    // wenn Bild kleiner als View und unten raus
                    deltaY = viewHeight - rect.bottom;
                }
            }
            else
            {
                // When the image is larger it must cover the view with no gap. Example: view
                // height 1000 and rect 100..1500 give deltaY -100.
                if (rect.top > 0)
                {
                    // wenn nass Bild größer als view und oben raus
                    deltaY = -rect.top;
                }
                else if (rect.bottom < viewHeight)
                {
                    // wenn nass Bild größer als view und unten raus
                    deltaY = viewHeight - rect.bottom;
                }
            }

            final int viewWidth = getImageViewWidth(imageView);
            if (width <= viewWidth)
            {
                if (rect.left < 0)
                {
                    // if bild kleiner als view und links raus
                    deltaX = -rect.left;
                }
                else if (rect.right > viewWidth)
                {
                    // if bild kleiner als view und rechts raus
                    deltaX = viewWidth - rect.right;
                }
                // EDGE_BOTH means the image fits horizontally; EDGE_LEFT or EDGE_RIGHT mark the
                // side that was pulled back; EDGE_NONE means both edges are off-screen.
                mScrollEdge = EDGE_BOTH;
            }
            else if (rect.left > 0)
            {
                // wenn bild größer als view und links raus
                mScrollEdge = EDGE_LEFT;
                deltaX = -rect.left;
            }
            else if (rect.right < viewWidth)
            {
                // wenn bild größer als view und rechts raus
                deltaX = viewWidth - rect.right;
                mScrollEdge = EDGE_RIGHT;
            }
            else
            {
                mScrollEdge = EDGE_NONE;
            }

            // Finally actually translate the matrix
            mSuppMatrix.postTranslate(deltaX, deltaY);
            return true;
        }

        /**
         * Content width inside the padding. It returns 0 for a missing view and can be negative
         * before layout.
         */
        private int getImageViewWidth(ImageView imageView)
        {
            return imageView == null ? 0 :
                (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
        }

        private int getImageViewHeight(ImageView imageView)
        {
            return imageView == null ? 0 :
                (imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
        }

        /**
         * Reads the horizontal translation entry of the given matrix using a fresh array.
         */
        private float getMatrixPositionX(Matrix matrix)
        {
            float[] values = new float[9];
            matrix.getValues(values);
            return values[Matrix.MTRANS_X];
        }

        private float getMatrixPositionY(Matrix matrix)
        {
            float[] values = new float[9];
            matrix.getValues(values);
            return values[Matrix.MTRANS_Y];
        }
    }
}
