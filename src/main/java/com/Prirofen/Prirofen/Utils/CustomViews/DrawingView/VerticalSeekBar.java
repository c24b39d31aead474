/*
 * Three overrides have to work together. onMeasure measures as a horizontal bar with the specs
 * swapped, onSizeChanged passes swapped sizes so the track runs along the view's height, and
 * onDraw rotates the canvas to match. The framework's horizontal touch handling would read the
 * wrong axis, so onTouchEvent replaces it. It turns the y coordinate into progress and raises the
 * start and stop tracking callbacks itself. Changing any one of these swaps without the others
 * puts the thumb or the track in the wrong place.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the maximum is at the top. It is a horizontal SeekBar drawn rotated by
 * -90 degrees, measured with width and height swapped, and fed the touch height as progress.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Null until a listener is set, and every call checks for it.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out its track for a horizontal bar of length h, which is the view's real
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The horizontal width that was measured becomes this view's height, and the horizontal
        // height becomes its width.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Taken together, bar position x is drawn at height H - x. Progress 0 therefore sits at
        // the bottom and the maximum at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Also moves the thumb, which the rotated bar would otherwise place only on the next resize.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Passing the current size makes the parent lay out the thumb again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Kept for the tracking callbacks, which the rotated touch handling below makes itself.
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets touches on a disabled bar pass through to views underneath.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture stops tracking without moving, so the last progress from a move
            // stays.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every action is consumed, so the bar keeps getting the move and up events of its
        // gesture.
        return true;
    }

    /**
     * The top gives the maximum and the bottom 0; e.g. a touch a quarter down gives 75 of 100.
     */
    private void setProgressFromTouch(MotionEvent event) {
        int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
        // A finger dragged past the ends gives values out of range. For example, y = -40 on a
        // 400-pixel bar with max 100 gives 110, which is clamped to 100.
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }
}
