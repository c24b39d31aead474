/*
 * When the corner radius is above zero, onDraw clips the canvas to a rounded rectangle the size of
 * the view, then lets the parent class draw the image inside that clip. The height logic comes
 * entirely from the parent class.
 */
package com.Prirofen.Prirofen.Utils.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The staggered grid's DynamicHeightImageView (height = width * height ratio once a ratio is set),
 * with optionally rounded corners.
 */
public class DynamicHeightImageView extends com.etsy.android.grid.util.DynamicHeightImageView {

    /**
     * Zero means square corners, and no clip is made.
     */
    private float fCornerRadius = 0;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    /**
     * @param radiusRes a dimen resource id, e.g. R.dimen.dynamic_radius
     */
    public void setCornerRadius(int radiusRes) {
        // getDimension converts the resource to pixels for the current screen density. An unknown
        // id throws Resources.NotFoundException.
        fCornerRadius = getResources().getDimension(radiusRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set before super.onDraw so the image itself is cut to the rounded shape.
        if (fCornerRadius > 0) {
            // The rect is rebuilt on every draw, so the rounded shape follows the current size
            // after a resize.
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, fCornerRadius, fCornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
