/*
 * Clips its image to a rounded rectangle that covers the whole view before the ImageView draws, so
 * the corners are cut to the set radius. A radius of 0 turns the clipping off.
 */
package com.Prirofen.Prirofen.Utils.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView
{
    /**
     * The radius is applied in canvas units, which means pixels, and the same value is used for
     * both corner axes.
     */
    private float radius = 10.0f;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public RoundImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (radius != 0)
        {
            // The clip path is rebuilt on every draw from the current width and height, so it
            // follows size changes without needing a layout hook.
            rect.set(0, 0, this.getWidth(), this.getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    /**
     * The view is not invalidated here, so a new radius shows on the next draw.
     */
    public void setRadius(float radius)
    {
        this.radius = radius;
    }
}
