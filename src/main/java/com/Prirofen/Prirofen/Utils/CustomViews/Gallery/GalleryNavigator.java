package com.Prirofen.Prirofen.Utils.CustomViews.Gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per gallery item, with the dot of the shown item set apart.
 */
public class GalleryNavigator extends View {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_GAP_DP = 6;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iSize = 0;
    private int iPosition = 0;

    public GalleryNavigator(Context context, int size) {
        super(context);
        iSize = size;
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        iSize = size;
        requestLayout();
    }

    public void setPosition(int position) {
        iPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = DOT_SIZE_DP * getResources().getDisplayMetrics().density;
        float gap = DOT_GAP_DP * getResources().getDisplayMetrics().density;
        int width = (int) (iSize * dot + Math.max(0, iSize - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float dot = DOT_SIZE_DP * getResources().getDisplayMetrics().density;
        float gap = DOT_GAP_DP * getResources().getDisplayMetrics().density;
        // The row is centred in the view.
        float x = (getWidth() - (iSize * dot + Math.max(0, iSize - 1) * gap)) / 2 + dot / 2;
        float y = getHeight() / 2f;

        for (int i = 0; i < iSize; i++) {
            mPaint.setColor(i == iPosition ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, y, dot / 2, mPaint);
            x += dot + gap;
        }
    }
}
