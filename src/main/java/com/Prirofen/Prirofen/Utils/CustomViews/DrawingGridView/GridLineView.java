/*
 * Builds a bitmap of black grid lines that fills the screen and draws it through a pan/zoom matrix
 * that the caller supplies. Each change of cell size converts the size with Display.pixelFromDP
 * and passes it to divideGridByCellSize. That method trims the display size down to a whole
 * multiple of the cell, records how the screen compares to the trimmed size, draws the lines into
 * the trimmed bitmap, stretches it back to full screen and requests a redraw. Cell counts are
 * updated as a side effect of drawing. The matrix getters read translation and scale entries into
 * one shared array.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.TouchManager.CanvasPinchZoom;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;

public class GridLineView extends ImageView implements CanvasPinchZoom {
    private Bitmap mBitmap;
    private Context mContext;
    private TouchManagerAttacher touchManager;

    /**
     * Increase and decrease keep cellSize between 10 and 60 in steps of 10, so from the default of
     * 20 the reachable values are 10, 20, 30, 40, 50 and 60.
     */
    private final int CELL_SIZE_DEFAULT = 20;
    private final int CELL_SIZE_MIN = 10;
    private final int CELL_SIZE_MAX = 60;
    private final int CELL_SIZE_INCREASE_DECREASE = 10;
    /**
     * Holds the value before conversion; only the parameter of divideGridByCellSize, which has the
     * same name, is in pixels.
     */
    private int cellSize = CELL_SIZE_DEFAULT;

    private int cellCountWidth;
    private int cellCountHeight;

    /**
     * Display size divided by trimmed bitmap size, so never below 1; e.g. width 1080 with a 50 px
     * cell trims to 1050, giving 1080 / 1050 ≈ 1.029.
     */
    private double scaleFactorWidth = 1f;
    private double scaleFactorHeight = 1f;

    private Matrix mScaleDragMatrix = new Matrix();
    /**
     * Scratch buffer shared by all four matrix getters and overwritten on each call, so read the
     * returned value rather than the array.
     */
    private float globalValues[] = new float[9];

    public GridLineView(Context context) {
        super(context);
        mContext = context;
        // Each constructor builds the default grid at once, so a new view already has a bitmap and
        // cell counts.
        setGridDefault();
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGridDefault();
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setGridDefault();
    }

    public int getCellSize() {
        return cellSize;
    }

    public double getScaleFactorWidth() {
        return scaleFactorWidth;
    }

    public double getScaleFactorHeight() {
        return scaleFactorHeight;
    }

    public int getCellCountWidth() {
        return cellCountWidth;
    }

    public int getCellCountHeight() {
        return cellCountHeight;
    }

    /**
     * Unlike increase and decrease, this applies any value without checking it against
     * CELL_SIZE_MIN or CELL_SIZE_MAX.
     */
    public void setGridCellSize(int cellSize) {
        this.cellSize = cellSize;
        divideGridByCellSize((int) Display.pixelFromDP(cellSize));
    }

    public void setGridDefault() {
        cellSize = CELL_SIZE_DEFAULT;
        divideGridByCellSize((int) Display.pixelFromDP(cellSize));
    }

    public void increaseGridCellSize() {
        // A step past the limit leaves cellSize and the bitmap unchanged and only shows a toast;
        // e.g. at 60, 60 + 10 = 70 > 60 is rejected.
        if (cellSize + CELL_SIZE_INCREASE_DECREASE <= CELL_SIZE_MAX) {
            cellSize += CELL_SIZE_INCREASE_DECREASE;
            divideGridByCellSize((int) Display.pixelFromDP(cellSize));
        } else {
            Toast.makeText(mContext, "Out of range", Toast.LENGTH_LONG).show();
        }
    }

    public void decreaseGridCellSize() {
        // At 10, 10 - 10 = 0 < 10, so the size stays at 10 and the toast is shown.
        if (cellSize - CELL_SIZE_INCREASE_DECREASE >= CELL_SIZE_MIN) {
            cellSize -= CELL_SIZE_INCREASE_DECREASE;
            divideGridByCellSize((int) Display.pixelFromDP(cellSize));
        } else {
            Toast.makeText(mContext, "Out of range", Toast.LENGTH_LONG).show();
        }
    }

    private void divideGridByCellSize(int cellSize) {
        try {
            //cellSizeで割り切れる大きさの一時的なbitmapを作成
            Bitmap tempGrid = Bitmap.createBitmap(
                    calGridBitmapWidth(cellSize),
                    calGridBitmapHeight(cellSize),
                    Bitmap.Config.ARGB_8888);

            // Must run on the trimmed bitmap before it is stretched, because the factors compare
            // screen size with trimmed size.
            calScaleFactor(tempGrid);

            //線を描いて画面サイズに拡大
            mBitmap = Bitmap.createScaledBitmap(drawGridLines(tempGrid, cellSize), Display.getDisplayWidth(), Display.getDisplayHeight(), true);
        } catch (OutOfMemoryError error) {
            // On OutOfMemoryError a 1x1 bitmap stands in so that onDraw still has a bitmap, though
            // the scale factors and possibly the cell counts may already reflect the new size.
            mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            error.printStackTrace();
        }

        // Redraws with the new bitmap through the current matrix.
        invalidate();
    }

    private void calScaleFactor(Bitmap bitmap) {
        scaleFactorWidth = (double) Display.getDisplayWidth() / bitmap.getWidth();
        scaleFactorHeight = (double) Display.getDisplayHeight() / bitmap.getHeight();
    }

    private int calGridBitmapWidth(int cellSize) {
        // Rounds down to a multiple of the cell; e.g. 1080 % 50 = 30, so the width is 1050.
        return Display.getDisplayWidth() - (Display.getDisplayWidth() % cellSize);
    }

    private int calGridBitmapHeight(int cellSize) {
        return Display.getDisplayHeight() - (Display.getDisplayHeight() % cellSize);
    }

    private Bitmap drawGridLines(Bitmap bitmap, int cellSize) {
        Canvas canvas = new Canvas(bitmap);
        // Clears to fully transparent so that only the lines cover what lies beneath the view.
        canvas.drawARGB(0, 0, 0, 0);

        //黒とpaintをつくる
        Paint blackPaint = createBlackPaint();

        //縦
        cellCountWidth = 1;
        // Lines are placed against the trimmed bitmap width, so cellCountWidth only counts
        // lines that fall inside the canvas.
        for (int i = cellSize; i < bitmap.getWidth(); i += cellSize) {
            // The line is drawn to the full display height, which may exceed the trimmed bitmap;
            // the canvas clips the excess.
            canvas.drawLine(i, 0, i, Display.getDisplayHeight(), blackPaint);
            // Starts at 1 and adds one per line, e.g. width 100 with cell 30 trims to 90 and
            // gives lines at 30, 60 and a count of 3.
            cellCountWidth++;
        }

        //横
        cellCountHeight = 1;
        // Same counting as the vertical lines; e.g. height 1920 with a 50 px cell trims to 1900,
        // lines at 50 to 1850 give 37 lines and a count of 38.
        for (int i = cellSize; i < bitmap.getHeight(); i += cellSize) {
            canvas.drawLine(0, i, Display.getDisplayWidth(), i, blackPaint);
            cellCountHeight++;
        }
        return bitmap;
    }

    private Paint createBlackPaint() {
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.STROKE);
        // Width is in pixels of the trimmed bitmap, so after stretching the on-screen line is
        // about 3 times the scale factor wide.
        blackPaint.setStrokeWidth(3);
        return blackPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null checks keep a draw that comes before the first bitmap, or after a null matrix is
        // set, from failing.
        if (mBitmap != null && mScaleDragMatrix != null) {
            canvas.drawBitmap(mBitmap, mScaleDragMatrix, null);
        }
    }

    @Override
    public void setScaleDragMatrix(Matrix matrix) {
        // The caller's matrix object is kept, not copied, so later changes to it show only after
        // another invalidate.
        mScaleDragMatrix = matrix;
        this.invalidate();
    }

    @Override
    public void setTouchManager(TouchManagerAttacher touchManagerAttacher) {
        touchManager = touchManagerAttacher;
    }

    @Override
    public float getMatrixPositionX(Matrix matrix) {
        // In Matrix.getValues order, index 2 is the X translation and index 5 the Y translation.
        matrix.getValues(globalValues);
        return globalValues[2];
    }

    @Override
    public float getMatrixPositionY(Matrix matrix) {
        matrix.getValues(globalValues);
        return globalValues[5];
    }

    @Override
    public float getMatrixWidth(Matrix matrix) {
        matrix.getValues(globalValues);
        // Index 0 is the X scale; the bitmap is display-sized, so scale 2 on a 1080 px display
        // gives a width of 2160.
        return globalValues[0] * Display.getDisplayWidth();
    }

    @Override
    public float getMatrixHeight(Matrix matrix) {
        matrix.getValues(globalValues);
        return globalValues[4] * Display.getDisplayHeight();
    }
}
