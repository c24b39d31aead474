/*
 * Draws bead pictures on the grid: a bitmap built from a cell color matrix, with hand-painted
 * cells drawn over it as circles. The zoom and drag matrix is set from outside through the
 * CanvasPinchZoom methods and is applied to the whole canvas in onDraw. setGridInfo must be called
 * before any draw or paint call, because it creates the paint and the painted-cell list. paintCell
 * and onDraw both lock on this view so the list is not changed while it is being drawn.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.TouchManager.CanvasPinchZoom;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;

import java.util.ArrayList;
import java.util.List;

public class GridFillView extends ImageView implements CanvasPinchZoom
{
    private Context mContext;

    private Paint paint;
    private int cellSize;
    private int widthCount;
    private int heightCount;
    private double scaleFactorWidth;
    private double scaleFactorHeight;

    /**
     * Holds at most one cell per grid coordinate; the cell painted last at a coordinate replaces
     * the earlier one and is drawn last.
     */
    private List<GridCell> mFilledCellList;

    private int color;

    private Bitmap mBeadsPicture;
    private int[][] mCellMatrix;

    // 줌
    private Matrix mScaleDragMatrix = new Matrix();
    private float[] globalValues = new float[9];	// 매트릭스 계산용.

    private TouchManagerAttacher touchManager;

    public GridFillView(Context context) {
        super(context);
    }

    public GridFillView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGridInfo(int cellSize, int widthCellCount, int heightCellCount, double scaleFactorWidth, double scaleFactorHeight) {
        this.cellSize = cellSize;
        this.scaleFactorWidth = scaleFactorWidth;
        this.scaleFactorHeight = scaleFactorHeight;

        // The list is recreated on each call, so a new grid setup drops every painted cell.
        mFilledCellList = new ArrayList<>();

        widthCount = widthCellCount;
        heightCount = heightCellCount;

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(220);
    }

    public void setDrawingColor(int color)
    {
        this.color = color;
    }

    public void draw(Point point) {
        paintCell(point);
        invalidate();
    }

    public void draw(GridCell gridCell) {
        paintCell(gridCell);
        invalidate();
    }

    /**
     * Keeps the matrix so that onDraw can read its size for centering. A null matrix leaves no
     * picture.
     */
    public void draw(int[][] cellColorMatrix)
    {
        mCellMatrix = cellColorMatrix;
        mBeadsPicture = makeBeadsBitmap();
        invalidate();
    }

    /**
     * Claims every touch event without acting on it, so nothing below this view receives the
     * touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
    public Bitmap getBeadsPicture() { return mBeadsPicture; }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.setMatrix(mScaleDragMatrix);	// 드래그용 매트릭스 적용

        if (mBeadsPicture != null)
        {
            // 그리드 안에서 가운데에 오도록 남는 셀 수의 절반만큼 띄운다.
            int widthPixelSize = mCellMatrix[0].length;
            int heightPixelSize = mCellMatrix.length;
            // Example: with 30 by 50 grid cells and a 30 by 15 matrix, the picture starts 0 cells
            // across and 17 cells down, which centers it vertically.
            int isWidthFit = (widthCount - widthPixelSize) / 2;
            int isHeightFit = (heightCount - heightPixelSize) / 2;
            paint.setColor(Color.BLACK);

            canvas.drawBitmap(mBeadsPicture, (int) (getCellWidthPixelSize() * isWidthFit), (int) (getCellHeightPixelSize() * isHeightFit), paint);
        }

        // Painted cells are drawn over the picture as beads of their own color, at the grid
        // coordinates the touches gave.
        synchronized (this) {
            for (GridCell cell : mFilledCellList) {
                paint.setColor(cell.color);
                // The center is cell size times (index + 0.5), and the radius is half of the cell
                // width less 2 px, which leaves a 1 px gap on each side. Example: 40 px cells at
                // column 2 give center x 100 and radius 19.
                canvas.drawCircle((float)(getCellWidthPixelSize() * cell.x + getCellWidthPixelSize() * (cell.x + 1)) / 2, (float)(getCellHeightPixelSize() * cell.y + getCellHeightPixelSize() * (cell.y + 1)) / 2, (float)(getCellWidthPixelSize() - 2) / 2, paint);
            }
        }
    }


    /**
     * The bitmap is built once per color matrix and reused by every onDraw, rather than drawing
     * each bead on every frame.
     */
    private Bitmap makeBeadsBitmap()
    {
        if (mCellMatrix == null)
            return null;
        else
            return drawBeads(makeBlackBitmap());
    }

    private Bitmap makeBlackBitmap()
    {
        int widthPixelSize = mCellMatrix[0].length;
        int heightPixelSize = mCellMatrix.length;

        // Each dimension is the truncated cell pixel size times the column or row count, filled
        // black so that the gaps between beads show as black.
        Bitmap tempBitmap = Bitmap.createBitmap((int)getCellWidthPixelSize() * widthPixelSize, (int)getCellHeightPixelSize() * heightPixelSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.BLACK);

        return tempBitmap;
    }

    private Bitmap drawBeads(Bitmap bitmap)
    {
        Canvas canvas = new Canvas(bitmap);

        for(int h = 0; h < mCellMatrix.length ; h++)
        {
            for(int w = 0; w < mCellMatrix[h].length ; w++)
            {
                paint.setColor(mCellMatrix[h][w]);
                canvas.drawCircle((float)(getCellWidthPixelSize() * w + getCellWidthPixelSize() * (w + 1)) / 2, (float)(getCellHeightPixelSize() * h + getCellHeightPixelSize() * (h + 1)) / 2, (float)(getCellWidthPixelSize() - 2) / 2, paint);
            }
        }

        return bitmap;
    }

    /**
     * Turns a touch position into grid column and row. It first undoes the zoom and drag matrix,
     * then counts how many whole cells lie before the point.
     */
    private Point calGridPointFromTouchEvent(MotionEvent event) {
        Point gridPoint = new Point(0,0);
        double cellWidthSize = getCellWidthPixelSize();
        double cellHeightSize = getCellHeightPixelSize();

        // 줌 추가로 기능 보완
        float x = event.getX();
        float y = event.getY();
        // For a matrix with only scale and translation, mapping radius 0 gives 0 and radius 1
        // gives the scale, so the difference is the zoom factor.
        float scaleFactor = mScaleDragMatrix.mapRadius(1) - mScaleDragMatrix.mapRadius(0);

        // Subtracts the translation and divides by the scale to get the unzoomed position.
        // Example: x 250, translation 50 and scale 2 give 100.
        x = (-getMatrixPositionX(mScaleDragMatrix) / scaleFactor) + (x / scaleFactor);
        y = (-getMatrixPositionY(mScaleDragMatrix) / scaleFactor) + (y / scaleFactor);

        // Example: with 40 px cells and x 100, the loop counts the boundaries 40 and 80, giving
        // column 2; a point left of the first boundary, including a negative one, stays 0.
        for (double i = cellWidthSize; i < x; i += cellWidthSize) {
            gridPoint.x++;
        }

        for (double j = cellHeightSize; j < y; j += cellHeightSize) {
            gridPoint.y++;
        }

        return gridPoint;
    }

    /**
     * The dp cell size is converted to pixels and then scaled by the factor taken from the grid
     * line view, so fill and lines share the same cell geometry.
     */
    private double getCellWidthPixelSize()
    {
        return Display.pixelFromDP(cellSize) * scaleFactorWidth;
    }
    private double getCellHeightPixelSize()
    {
        return Display.pixelFromDP(cellSize) * scaleFactorHeight;
    }

    @Override
    public void setScaleDragMatrix(Matrix matrix) {
        mScaleDragMatrix = matrix;
    }

    @Override
    public void setTouchManager(TouchManagerAttacher touchManager) {
        this.touchManager = touchManager;
    }

    /**
     * Index 2 of the matrix values is the x translation, and index 5, read below, is the y
     * translation; both go through the shared value buffer.
     */
    @Override
    public float getMatrixPositionX(Matrix matrix) {
        // 1. 매트릭스의 값을 얻어오시고,(float)
        matrix.getValues(globalValues);
        // 2. 좌표계산을 통해 위치값을 구한다.
        float position = globalValues[2];
        return position;
    }

    @Override
    public float getMatrixPositionY(Matrix matrix) {

        // 1. 매트릭스의 값을 얻어오시고,(float)
        matrix.getValues(globalValues);
        // 2. 좌표계산을 통해 위치값을 구한다.
        float position = globalValues[5];
        return position;
    }

    @Override
    public float getMatrixWidth(Matrix matrix) {

        // 1. 매트릭스의 값을 얻어오시고
        matrix.getValues(globalValues);
        // 2. 좌표계산을 통해 이미지(매트릭스규정상 width에 해당하는 값은, scale_x)의 가로 길이를 구한다.
        float width = globalValues[Matrix.MSCALE_X] * Display.getDisplayWidth();
        return width;
    }

    @Override
    public float getMatrixHeight(Matrix matrix) {

        // 1. 매트릭스의 값을 얻어오시고,
        matrix.getValues(globalValues);
        // 2. 좌표계산을 통해 이미지(매트릭스규정상 height에 해당하는 값은, scale_y)의 세로 길이를 구한다.
        float height = globalValues[Matrix.MSCALE_Y] * Display.getDisplayHeight();
        return height;
    }

    /**
     * Stores the point with the current drawing color set through setDrawingColor. Any earlier
     * cell at the same coordinate is removed first, which keeps one cell per coordinate.
     */
    public synchronized void paintCell(Point point) {
        boolean isExist = false;
        GridCell tempCell = null;
        for (GridCell aCell : mFilledCellList) {
            if (aCell.x == point.x && aCell.y == point.y) {
                isExist = true;
                tempCell = aCell;
            }
        }
        if (isExist) {
            mFilledCellList.remove(tempCell);
        }
        mFilledCellList.add(new GridCell(point, color));
    }

    /**
     * Unlike the Point version, this keeps the given cell's own color and stores that very object,
     * so later changes to it show on the next redraw.
     */
    public synchronized void paintCell(GridCell gridCell) {
        boolean isExist = false;
        GridCell tempCell = null;
        for (GridCell aCell : mFilledCellList) {
            if (aCell.x == gridCell.x && aCell.y == gridCell.y)	// 새로 들어온 셀과 좌표가 같은 셀
            {
                isExist = true;
                tempCell = aCell;
            }
        }
        if (isExist) {
            mFilledCellList.remove(tempCell);
        }
        mFilledCellList.add(gridCell);
    }
}
