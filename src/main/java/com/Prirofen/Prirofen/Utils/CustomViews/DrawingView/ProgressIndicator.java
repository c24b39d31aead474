/*
 * The setters store a colour, the style or a value and then call invalidate. onDraw rebuilds the
 * geometry from the current size every time, so a resize needs no extra handling. The circle
 * always fits the largest centred square that the view allows.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress from 0 to 1, drawn clockwise from the top in the foreground colour over a full
 * circle in the background colour: a filled pie, or a ring when the pie style is off.
 */
public class ProgressIndicator extends View {

    /**
     * Drawn on top as the progress arc or wedge.
     */
    private Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn first as the full circle behind the progress.
     */
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private boolean bIsPieStyle = true;
    private float fValue = 0;

    public ProgressIndicator(Context context) {
        super(context);
        setColors();
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColors();
    }

    /**
     * Sets the default colours, which stay until setForegroundColor or setBackgroundColor is
     * called.
     */
    private void setColors() {
        mForegroundPaint.setColor(Color.DKGRAY);
        mBackgroundPaint.setColor(Color.LTGRAY);
    }

    public void setForegroundColor(int color) {
        mForegroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Colours the circle behind the progress; the view's own background stays as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setPieStyle(boolean isPieStyle) {
        bIsPieStyle = isPieStyle;
        invalidate();
    }

    /**
     * @param value 0 for none, 1 for the full circle
     */
    public void setValue(float value) {
        // Out-of-range values are clamped. For example, 1.5 draws a full circle and -0.2 draws
        // none.
        fValue = Math.max(0, Math.min(1, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Worked example: a 200x100 view gives size 100. As a ring it is 10 thick, inset 5, so the
        // rect runs from x 55 to 145 and from y 5 to 95.
        float size = Math.min(getWidth(), getHeight());
        // The ring is a tenth of the size thick; it is inset by half of that to stay in the view.
        float ringWidth = bIsPieStyle ? 0 : size / 10;
        float inset = ringWidth / 2;
        mRect.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);

        Paint.Style style = bIsPieStyle ? Paint.Style.FILL : Paint.Style.STROKE;
        mBackgroundPaint.setStyle(style);
        // A width of 0 only matters for STROKE, so it does no harm in FILL.
        mBackgroundPaint.setStrokeWidth(ringWidth);
        mForegroundPaint.setStyle(style);
        mForegroundPaint.setStrokeWidth(ringWidth);

        canvas.drawOval(mRect, mBackgroundPaint);
        // -90 degrees is the top of the circle, and the sweep runs clockwise. For example, 0.25
        // sweeps 90 degrees, to three o'clock. useCenter is true only for the pie, which closes
        // the arc into a wedge.
        canvas.drawArc(mRect, -90, 360 * fValue, bIsPieStyle, mForegroundPaint);
    }
}
