/*
 * A finger-painting ImageView. Touch strokes become smoothed Paths, each paired with its own Paint
 * in parallel lists, and finished strokes are drawn into an offscreen bitmap. onDraw shows that
 * bitmap through a scale/drag matrix set by a touch manager, and touch points are mapped back
 * through the same matrix so strokes land in bitmap space at any zoom. Undo and redo move
 * path/paint pairs between the drawn lists and the undo lists, and a replay flag makes the next
 * onDraw clear the bitmap and redraw the pairs that remain. A listener hears about undo/redo
 * availability, the first stroke, touch start/up, pan mode and out-of-memory.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.CanvasPinchZoom;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;

import java.util.ArrayList;

public class DrawingView extends ImageView implements CanvasPinchZoom {
    private final String TAG = "DrawingView";

    private int iWidth;
    private int iHeight;
    /**
     * Holds every committed stroke as pixels, so removing a stroke only shows after a replay in
     * onDraw. It is created once, from whichever of onWindowFocusChanged or onSizeChanged runs
     * first with it still null.
     */
    public Bitmap mBitmap;
    private Bitmap mBackground;
    /**
     * Starts without a backing bitmap and is replaced by a canvas over mBitmap once that bitmap
     * exists.
     */
    public Canvas mCanvas = new Canvas();
    public Paint mPaint;

    public int mImageResource;

    private Paint mBitmapPaint;
    private float mX, mY;
    private DrawingView mDrawingView;
    private Path mPath;

    /**
     * The two lists are parallel: the path at index i is drawn with the paint at index i. Every
     * add or remove touches both lists, so their sizes stay equal; the undo lists follow the same
     * rule and are used as stacks.
     */
    private ArrayList<Path> mPathArray = new ArrayList<>();
    private ArrayList<Paint> mPaintArray = new ArrayList<>();
    private ArrayList<Path> mUndoPathArray = new ArrayList<>();
    private ArrayList<Paint> mUndoPaintArray = new ArrayList<>();

    /**
     * Minimum movement on either axis, in mapped bitmap coordinates, before a move adds a curve
     * segment.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private float mPaintStrokeWidth;
    private float mEraserStrokeWidth;

    OnDrawingViewListener mListener;

    private Boolean isFirstDrawing = true;
    private Boolean isPossibleUndo = false;
    private Boolean isPossibleRedo = false;
    private Boolean bIsRedoUndoMode = false;
    private Boolean bIsSubEraserSelected = false;
    private Boolean bIsDrawing = true;
    private Boolean bIsStart = false;
    /**
     * Set from the device manufacturer in the constructor; when true, touchMove also draws the
     * live path into the bitmap on every move event.
     */
    private Boolean bIsXiaomi = false;

    private int mPaintColor = Color.BLACK;

    private Matrix mScaleDragMatrix = new Matrix();
    private TouchManagerAttacher touchManager;

    private boolean isMultiTouchStart = false;
    private boolean isCanRemoveTouch = false;

    private static final int PATH_MAX = 10;


    public DrawingView(Context c, AttributeSet attrs) {
        super(c, attrs);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // Gives mPaint a value before the first touch, because onDraw draws the live path with it;
        // both stroke widths are still zero here.
        newPaint();

        //Detect device manufacturers
        if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            bIsXiaomi = true;
        }
    }

    public void setOnDrawingViewListener(OnDrawingViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Width and height come from the view with the drawing_view id and fall back to the
        // display size when layout has not given it a size yet.
        mDrawingView = (DrawingView) findViewById(R.id.drawing_view);
        iWidth = mDrawingView.getWidth();
        iHeight = mDrawingView.getHeight();

        //empty case of view width and height
        if (iWidth <= 0 || iHeight <= 0) {
            iWidth = Display.getDisplayWidth();
            iHeight = Display.getDisplayHeight();
        }

        try {
            // The bitmap is made only once, so later size changes keep the first size.
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            if (mListener != null) {
                mListener.onMemoryError();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        iWidth = w;
        iHeight = h;

        try {
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            if (mListener != null) {
                mListener.onMemoryError();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Setting the matrix first makes the bitmap and the live path zoom and pan together.
            canvas.setMatrix(mScaleDragMatrix);
            canvas.drawColor(Color.TRANSPARENT);

            try {
                // Replay mode clears the bitmap with CLEAR and redraws each remaining pair. The
                // flag is then reset so that later frames only copy the bitmap.
                if (bIsRedoUndoMode) {
                    mCanvas = new Canvas(mBitmap);
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    for (int i = 0; i < mPathArray.size(); i++) {
                        mCanvas.drawPath(mPathArray.get(i), mPaintArray.get(i));
                    }
                    // The bitmap is drawn once the remaining paths are replayed into it.
                    canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

                    bIsRedoUndoMode = false;
                } else {
                    // A normal frame shows the committed bitmap with the unfinished stroke drawn
                    // on top of it.
                    canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    canvas.drawPath(mPath, mPaint);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                if (mListener != null) {
                    mListener.onMemoryError();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a multi-touch gesture starts after a stroke began, the stroke is ended and then
        // dropped if it is short. Resetting both flags makes this happen once per gesture.
        if (isMultiTouchStart && isCanRemoveTouch) {
            touchUp();
            removeLastTouch();
            isMultiTouchStart = false;
            isCanRemoveTouch = false;
        } else if (bIsDrawing) {
            float x = event.getX(0);
            float y = event.getY(0);

            //Zoom check. Calculates the change in radius.
            float changedRadius = mScaleDragMatrix.mapRadius(1) - mScaleDragMatrix.mapRadius(0);
            float touchXPos = -getMatrixPositionX(mScaleDragMatrix) / changedRadius + x / changedRadius;
            float touchYPos = -getMatrixPositionY(mScaleDragMatrix) / changedRadius + y / changedRadius;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event while a replay is still pending and the eraser is off tells the
                    // listener to enter pan mode.
                    if (this.getIsRedoUndoMode() && !bIsSubEraserSelected) {
                        if (mListener != null) {
                            mListener.onPanMode();
                        }
                    }

                    touchStart(touchXPos, touchYPos);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(touchXPos, touchYPos);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    break;
            }
        }

        return true;
    }

    /**
     * The same mPath object is added to the list before any points, so the list entry grows as the
     * stroke continues. newPaint copies the current color and width, so earlier strokes keep their
     * own style. The listener is called without a null check, so it has to be set before the first
     * touch.
     */
    private synchronized void touchStart(float x, float y) {
        bIsStart = true;
        mListener.onTouchStart();
        newPaint();
        mPathArray.add(mPath);
        mPaintArray.add(mPaint);
        mPath.moveTo(x, y);
        // The tiny curve gives a single tap a visible dot.
        mPath.quadTo(x + 0.1f, y + 0.1f, x, y);
        mX = x;
        mY = y;

        if (isFirstDrawing) {
            isFirstDrawing = false;
            if (mListener != null) {
                mListener.onFirstDrawing();
            }
        }

        isCanRemoveTouch = true;
    }

    private synchronized void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            if (bIsStart) {
                // Midpoint smoothing uses the last point as control and the midpoint as the end.
                // From (10, 10) to (20, 14) this adds quadTo(10, 10, 15, 12).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        if (bIsXiaomi) {
            mCanvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * The bIsStart guard makes a second call a no-op, as when a multi-touch ends a stroke and a
     * later up event arrives.
     */
    private synchronized void touchUp() {
        if (bIsStart) {
            mListener.onTouchUp();
            // Joins the curve to the last raw point and draws the finished stroke into the bitmap.
            // A new stroke then clears the redo history.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mUndoPathArray.clear();
            mUndoPaintArray.clear();

            if (!isPossibleUndo) {
                isPossibleUndo = true;
                mListener. onPossibleUndo();
            }

            if (isPossibleRedo) {
                isPossibleRedo = false;
                mListener.onImpossibleRedo();
            }

            bIsStart = false;
            // A fresh Path is made so the finished stroke kept in mPathArray is not extended by
            // the next touch.
            mPath = new Path();
        }
    }

    private void removeLastTouch() {
        if (mPathArray.size() != 0) {
            int lastIndex = mPathArray.size() - 1;
            Path lastPath = mPathArray.get(lastIndex);
            PathMeasure pathMeasure = new PathMeasure(lastPath, false);

            // Only strokes shorter than 100 units of path length are removed. The pair is not
            // pushed onto the undo lists, so it cannot be redone, and a replay is requested
            // because touchUp already drew it into the bitmap.
            if (pathMeasure.getLength() < 100) {
                mPathArray.remove(lastIndex);
                mPaintArray.remove(lastIndex);

                this.setRedoUndoMode(true);
                invalidate();
            }
        }
    }

    private void newPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Eraser mode changes only the stroke width here; the color is still mPaintColor.
        if (bIsSubEraserSelected)
            mPaint.setStrokeWidth(mEraserStrokeWidth);
        else
            mPaint.setStrokeWidth(mPaintStrokeWidth);
    }

    /**
     * Moves the newest pair to the undo stack. The bitmap is rebuilt only when the replay flag is
     * set through setRedoUndoMode, which this method does not do itself.
     */
    public void undo() {
        if (mPathArray.size() > 0) {
            mUndoPathArray.add(mPathArray.remove(mPathArray.size() - 1));
            mUndoPaintArray.add(mPaintArray.remove(mPaintArray.size() - 1));
            Sound.getInstance().loadPlaySFX(R.raw.udo);

            invalidate();

            if (!isPossibleRedo) {
                isPossibleRedo = true;
                mListener.onPossibleRedo();
            }
        }

        // This check runs even when nothing was undone. Passing false separates an empty history
        // from eraseAll, which passes true.
        if (mPathArray.size() == 0 && isPossibleUndo) {
            isPossibleUndo = false;
            mListener.onImpossibleUndo(false);
        }
    }

    /**
     * Mirror of undo: pops the newest undone pair back onto the drawn lists, and it likewise
     * leaves the replay flag to the caller.
     */
    public void redo() {
        if (mUndoPathArray.size() > 0) {
            mPathArray.add(mUndoPathArray.remove(mUndoPathArray.size() - 1));
            mPaintArray.add(mUndoPaintArray.remove(mUndoPaintArray.size() - 1));
            Sound.getInstance().loadPlaySFX(R.raw.rdo);

            invalidate();

            if (!isPossibleUndo) {
                isPossibleUndo = true;
                mListener.onPossibleUndo();
            }
        }

        if (mUndoPathArray.size() == 0 && isPossibleRedo) {
            isPossibleRedo = false;
            mListener.onImpossibleRedo();
        }
    }

    /**
     * Erase all drawn objects
     */
    public void eraseAll() {
        // Nothing happens when no paths exist. Both histories are cleared, and the bitmap is
        // cleared only by a replay.
        if (mPathArray.size() > 0) {
            mPathArray.clear();
            mPaintArray.clear();

            mUndoPathArray.clear();
            mUndoPaintArray.clear();

            if (isPossibleUndo) {
                isPossibleUndo = false;
                mListener.onImpossibleUndo(true);
            }

            if (isPossibleRedo) {
                isPossibleRedo = false;
                mListener.onImpossibleRedo();
            }

            invalidate();
        }
    }

    /**
     * @return the possibility of an undo operation
     */
    public boolean isPossibleUndo() {
        return isPossibleUndo;
    }

    /**
     * set the stroke width
     */
    public void setStrokeWidth(float strokeWidth) {
        mPaintStrokeWidth = strokeWidth;
    }

    /**
     * set eraser stroke width
     */
    public void setEraserStrokeWidth(float strokeWidth) {
        mEraserStrokeWidth = strokeWidth;
    }

    /**
     * set the color
     */
    public void setColor(int color) {
        mPaintColor = color;
    }

    public int getColor() {
        return mPaintColor;
    }

    public void setRedoUndoMode(boolean bIsRedoUndoMode) {
        this.bIsRedoUndoMode = bIsRedoUndoMode;
    }

    //Passing a drawn screen to a class
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public boolean getIsRedoUndoMode() {
        return this.bIsRedoUndoMode;
    }

    //Eraser on/off
    public void setIsSubEraserMode(boolean bIsSubEraserSelected) {
        this.bIsSubEraserSelected = bIsSubEraserSelected;
    }

    public boolean getIsSubEraserMode() {
        return this.bIsSubEraserSelected;
    }

    public void setIsDrawing(Boolean isDrawing) {
        this.bIsDrawing = isDrawing;
    }

    public boolean getIsDrawing() {
        return this.bIsDrawing;
    }

    public interface OnDrawingViewListener {
        void onFirstDrawing();
        void onPossibleUndo();
        void onImpossibleUndo(Boolean isAllErased);
        void onPossibleRedo();
        void onImpossibleRedo();
        void onTouchStart();
        void onTouchUp();
        void onPanMode();
        void onMemoryError();
    }

    @Override
    public void setScaleDragMatrix(Matrix matrix) {
        // onDraw draws with this matrix and onTouchEvent maps touches through it.
        mScaleDragMatrix = matrix;
    }

    @Override
    public void setTouchManager(TouchManagerAttacher touchManager) {
        this.touchManager = touchManager;

        this.touchManager.setOnMultiTouchListener(new TouchManagerAttacher.OnMultiTouchListener() {
            @Override
            public void onMultiTouchStart() {
                // Arms the short-stroke removal that onTouchEvent performs on its next event.
                isMultiTouchStart = true;
            }

            @Override
            public void onMultiTouchFinish() {

            }
        });

        this.touchManager.setOnTouchStartEndListener(new TouchManagerAttacher.OnTouchStartEndListener() {
            @Override
            public void onTouchStart() {

            }

            @Override
            public void onTouchEnd() {
                // The end of a touch sequence disarms removal, so a later single touch draws
                // normally.
                isMultiTouchStart = false;
                isCanRemoveTouch = false;
            }
        });
    }

    /**
     * Scratch buffer shared by the four matrix getters, so each call avoids allocating a new
     * array.
     */
    private float[] globalValues = new float[9];

    @Override
    public float getMatrixPositionX(Matrix matrix) {
        matrix.getValues(globalValues);
        return globalValues[Matrix.MTRANS_X];
    }

    @Override
    public float getMatrixPositionY(Matrix matrix) {
        matrix.getValues(globalValues);
        return globalValues[Matrix.MTRANS_Y];
    }

    @Override
    public float getMatrixWidth(Matrix matrix) {
        matrix.getValues(globalValues);
        // The width is the x scale times the display width; for example, a scale of 1.5 on a
        // 1080-wide display gives 1620.
        return globalValues[Matrix.MSCALE_X] * Display.getDisplayWidth();
    }

    @Override
    public float getMatrixHeight(Matrix matrix) {
        matrix.getValues(globalValues);
        return globalValues[Matrix.MSCALE_Y] * Display.getDisplayHeight();
    }

    public int getPathSize() {
        if (mPathArray == null || mPathArray.size() <= 0) return 0;

        return mPathArray.size();
    }

    // Set the count with a reference count of 20 (fixed): You can draw a line by jointing between two points.
    class FlaotPoint {
        /**
         * Plain holder for one sampled position along a path.
         */
        float x;
        float y;

        public FlaotPoint(float _x, float _y){
            x = _x;
            y = _y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * For each stored path, samples up to 20 points, rebuilds a smoothed path from them and logs
     * each point. Null samples are skipped.
     */
    public void getPoint() {
        //각 path의 point 20개씩을 가져온다
        if (mPathArray != null) {
            for (int i = 0; i < mPathArray.size(); i++) {
                FlaotPoint[] floatPoint = getPoints(mPathArray.get(i));
                Log.e("test", "getPin? " + floatPoint);

                if (floatPoint != null) {
                    Path testPath = new Path();

                    //다시 각 path의 point들을 조인해서 path를 만든다
                    float _x = 0;
                    float _y = 0;

                    for (int j = 0; j < floatPoint.length; j++) {
                        FlaotPoint p = floatPoint[j];
                        Log.e("test", "float point " + p);
                        if (p != null) {
                            Log.e("test", "float x y " + floatPoint[j].getX() + " " + floatPoint[j].getY());

                            // This origin test decides when to moveTo; it holds for the first
                            // sample and again after any sample that lies exactly at (0, 0).
                            if (_x == 0 && _y == 0) {
                                testPath.moveTo(floatPoint[j].getX(), floatPoint[j].getY());
                                _x = floatPoint[j].getX();
                                _y = floatPoint[j].getY();
                            }

                            testPath.quadTo(_x, _y, (floatPoint[j].getX() + _x) / 2, (floatPoint[j].getY() + _y) / 2);

                            _x = floatPoint[j].getX();
                            _y = floatPoint[j].getY();
                        }
                    }
                }
            }
        }
    }

    /**
     * Samples the path at even steps of length/20 from the start. A 200-long path gives a step of
     * 10 and points at distances 0 to 190. A zero-length path never enters the loop, so every
     * entry stays null.
     */
    private FlaotPoint[] getPoints(Path path){
        FlaotPoint[] result = new FlaotPoint[20];
        int counter = 0;
        PathMeasure pm = new PathMeasure(path, false);

        float length = pm.getLength();
        float distance = 0;

        float speed = length / 20;

        float aCoordinates[] = new float[2];

        // Float steps can reach the length before 20 samples are taken, which leaves trailing null
        // entries for callers to skip.
        while ((distance < length) && (counter < 20)) {
            pm.getPosTan(distance, aCoordinates, null);
            result[counter] = new FlaotPoint(aCoordinates[0], aCoordinates[1]);

            counter++;
            distance = distance + speed;
        }

        return result;
    }
}
