/*
 * It holds one width and redraws each time the width is set. The width never changes the view's
 * own size.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the stroke width: a dot as wide as the stroke, in the middle of the view.
 */
public class StrokeWidthView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A width of 0 draws nothing visible.
     */
    private int iStrokeWidth = 0;

    public StrokeWidthView(Context context) {
        super(context);
        mPaint.setColor(Color.DKGRAY);
    }

    public StrokeWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
    }

    /**
     * @param width the stroke width in pixels, as the drawing view gets it
     */
    public void setStrokeWidth(int width) {
        iStrokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the stroke width, so the dot's diameter matches the stroke. For
        // example, a width of 20 gives a radius of 10.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, iStrokeWidth / 2f, mPaint);
    }
}
