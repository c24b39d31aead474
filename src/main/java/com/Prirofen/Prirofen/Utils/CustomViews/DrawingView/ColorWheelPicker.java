/*
 * A square Android view that draws a ring of twelve equal colored segments around a filled center
 * disk and lets a tap on the ring pick one of those colors. onSizeChanged derives every radius and
 * ring rectangle from the width, onDraw paints the disk in the current selection and then the
 * segments, and onTouchEvent turns the touch angle into a segment index kept in iSelectedColor,
 * redraws and notifies the listener. The index is saved and restored through a Bundle, and -1
 * means no selection, which shows and reports white.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelPicker extends View {

    private int outerPadding;
    /**
     * The three padding and width parameters are percentages of the view width; for a 500 px view
     * they give outer padding 10, slider width 110 and inner padding 40, so the radii become 240,
     * 130 and 90.
     */
    private final int paramOuterPadding = 2;
    private int innerPadding;
    private final int paramInnerPadding = 8;
    private int valueSliderWidth;
    private final int paramValueSliderWidth = 22;
    private final int paramColorCount = 12;

    private Paint colorViewPaint;
    private Path colorViewPath;
    private Paint colorWheelPaint;
    private RectF outerWheelRect;
    private RectF innerWheelRect;
    private int outerWheelRadius;
    private int innerWheelRadius;
    private int colorWheelRadius;
    private Bitmap colorWheelBitmap;
    /**
     * Parallel to mStringColors by index: segment i is painted with mColors[i], and the listener
     * receives the pair at the same index.
     */
    int[] mColors = {
            Color.parseColor("#fff4c7"),
            Color.parseColor("#fdd1b5"),
            Color.parseColor("#ffc4db"),
            Color.parseColor("#e600ff"),
            Color.parseColor("#00fff8"),
            Color.parseColor("#00fe2d"),
            Color.parseColor("#f9ff00"),
            Color.parseColor("#ff3600"),
            Color.parseColor("#fc1d62"),
            Color.parseColor("#e3b8ff"),
            Color.parseColor("#7be0ff"),
            Color.parseColor("#b1f2cb")
    };
    String[] mStringColors = {
            "#fff4c7",
            "#fdd1b5",
            "#ffc4db",
            "#e600ff",
            "#00fff8",
            "#00fe2d",
            "#f9ff00",
            "#ff3600",
            "#fc1d62",
            "#e3b8ff",
            "#7be0ff",
            "#b1f2cb",
    };
    OnColorWheelPickerListener mListener;
    /**
     * Index into mColors, or -1 while nothing is chosen.
     */
    private int iSelectedColor = -1;

    public ColorWheelPicker(Context context) {
        super(context);
        init();
    }

    public ColorWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorWheelPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle
        );
        init();
    }

    public void setOnColorWheelPickerListener(OnColorWheelPickerListener Ll) {
        mListener = Ll;
    }

    private void init() {
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);

        colorViewPath = new Path();
        outerWheelRect = new RectF();
        innerWheelRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iw = MeasureSpec.getSize(widthMeasureSpec);
        int ih = MeasureSpec.getSize(heightMeasureSpec);
        // Forces a square using the smaller offered size, so the wheel's circles fit both
        // dimensions.
        int is = Math.min(iw, ih);
        setMeasuredDimension(is, is);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // The disk bitmap is rebuilt on every draw so its fill follows the latest selection.
        colorWheelBitmap = createColorWheelBitmap(colorWheelRadius * 2,
                colorWheelRadius * 2);
        canvas.drawBitmap(colorWheelBitmap, cx - colorWheelRadius, cy
                - colorWheelRadius, null);

        float eachAngle = (float) 360 / paramColorCount;
        for (int i = 0; i < paramColorCount; i++) {
            colorViewPath.reset();
            // Segment i traces the outer arc backwards from 360 - i*30 degrees, then the inner arc
            // forwards over the same 30 degrees; for i = 0 this spans 330 to 360 in canvas angles,
            // which is the first 30 degrees counterclockwise from the three o'clock position.
            colorViewPath.arcTo(outerWheelRect, 360 - i * eachAngle,
                    -eachAngle);
            colorViewPath.arcTo(innerWheelRect, (paramColorCount - i - 1) * eachAngle,
                    eachAngle);
            colorViewPaint.setColor(mColors[i]);
            canvas.drawPath(colorViewPath, colorViewPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int cx = w / 2;
        int cy = h / 2;
        innerPadding = w * paramInnerPadding / 100;
        outerPadding = w * paramOuterPadding / 100;
        valueSliderWidth = w * paramValueSliderWidth / 100;
        outerWheelRadius = w / 2 - outerPadding;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;

        outerWheelRect.set(cx - outerWheelRadius, cy - outerWheelRadius, cx
                + outerWheelRadius, cy + outerWheelRadius);
        innerWheelRect.set(cx - innerWheelRadius, cy - innerWheelRadius, cx
                + innerWheelRadius, cy + innerWheelRadius);

        colorWheelBitmap = createColorWheelBitmap(colorWheelRadius * 2,
                colorWheelRadius * 2);
    }

    private Bitmap createColorWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The center disk takes the selected segment's color, or white when the selection is -1.
        if (iSelectedColor != -1)
            colorWheelPaint.setColor(mColors[iSelectedColor]);
        else
            colorWheelPaint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is 2*colorWheelRadius wide, so this circle fills it edge to edge.
        canvas.drawCircle(width / 2, height / 2, colorWheelRadius,
                colorWheelPaint);


        return bitmap;
    }

    public interface OnColorWheelPickerListener {
        void onSelectedColor(int color, String StringColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int cx = x - getWidth() / 2;
                // Y is flipped so counterclockwise angles are positive, matching how onDraw lays
                // segment 0 just above three o'clock.
                int cy = getHeight() / 2 - y;
                double d = Math.sqrt(cx * cx + cy * cy);
                // Only touches in the colored ring select; touches on the center disk or in the
                // corners change nothing, yet the event is still consumed below.
                if (d >= innerWheelRadius && d <= outerWheelRadius) { // 内外环之内
                    float angle = (float) (Math.atan2(cy, cx) * 180 / Math.PI);
                    // turn angle [-180 ... 180] into angle [0 ... 360)
                    if (angle < 0) {
                        angle += 360;
                    }
                    // For a touch at 100 degrees, getSelectedColor returns 3 because 100 is first
                    // below (1 + 3) * 30 = 120.
                    iSelectedColor = getSelectedColor(angle);
                    invalidate();
                    if (mListener != null) {

                        mListener.onSelectedColor(mColors[iSelectedColor], mStringColors[iSelectedColor]);
                    }
                }
                break;
        }

        return true;
    }

    private int getSelectedColor(float angle) {
        // 360 / 12 is integer division giving exactly 30; the loop returns the first i whose upper
        // bound exceeds the angle, and -1 only if the angle is not below 360.
        float eachAngle = 360 / paramColorCount;
        for (int i = 0; i < paramColorCount; i++) {
            if (angle < (1 + i) * eachAngle) {
                return i;
            }
        }
        return -1;
    }

    public int getColor() {
        if (iSelectedColor == -1)
            return Color.WHITE;
        // Reports the same white that the unselected center disk shows.
        return mColors[iSelectedColor];
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The selection index is stored next to the parent's state so both can be unpacked in
        // onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putInt("color", iSelectedColor);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int color = bundle.getInt("color");
            iSelectedColor = color;
            // Unwraps the parent's own state so the superclass receives what it saved rather than
            // this Bundle.
            state = bundle.getParcelable("super");
        }
        super.onRestoreInstanceState(state);
    }

    public void setInitSeletedColor() {
        // Clears the selection without forcing a redraw; the white center appears on the next
        // draw.
        iSelectedColor = -1;
    }
}
