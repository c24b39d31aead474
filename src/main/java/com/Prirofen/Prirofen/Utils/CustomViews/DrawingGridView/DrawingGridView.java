/*
 * Turns a bitmap into a grid of bead colors and shows it over a grid of lines. It inflates a
 * layout holding a GridLineView and a GridFillView, and copies the line view's cell size, counts
 * and scale factors into the fill view. setBitmapImage splits the image into cells sized to fit
 * the grid, picks each cell's most common sampled color, hands the color matrix to the fill view
 * and then notifies the listener.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawingGridView extends RelativeLayout {
    private Context mContext;
    private GridLineView gridLineView;
    private GridFillView gridFillView;
    private GridCell[][] bitmapToBiz;

    public GridLineView getGridLineView()   { return gridLineView; }
    public GridFillView getGridFillView()   { return gridFillView; }

    public DrawingGridView(Context context)
    {
        super(context);
        this.mContext = context;
        createView();
    }

    public DrawingGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        createView();
    }

    public DrawingGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        createView();
    }

    public void setGridCellSize(int cellSize)
    {
        gridLineView.setGridCellSize(cellSize);
        // Re-sending the grid info also recreates the fill view's painted-cell list, so changing
        // the cell size clears any cells painted by hand.
        setGridInfo();
    }

    public int getGridCellWidthCount()
    {
        return gridLineView.getCellCountWidth();
    }

    public int getGridCellHeightCount()
    {
        return gridLineView.getCellCountHeight();
    }

    public interface OnBitmapConvertFinishListener
    {
        public void onFinish();
    }

    public void setOnBitmapConvertFinishListener(OnBitmapConvertFinishListener listener)
    {
        this.mOnBitmapConvertFinishListener = listener;
    }

    public OnBitmapConvertFinishListener mOnBitmapConvertFinishListener;

    public void setBitmapImage(Bitmap bitmapImage)
    {
        long start = System.currentTimeMillis();
        // The divide time is logged in seconds. A null matrix, returned when either cell count is
        // zero, makes the fill view draw no picture.
        int[][] cellMatrix = divideCell(bitmapImage);
        long end = System.currentTimeMillis();

        Log.d("divide duration", "" + ((end - start) / 1000.0f));

        getGridFillView().draw(cellMatrix);

        // The listener runs synchronously on the caller's thread, after the fill view already
        // holds the new picture.
        if (mOnBitmapConvertFinishListener != null)     mOnBitmapConvertFinishListener.onFinish();
    }

    public void setPaintColor(int color)
    {
        gridFillView.setDrawingColor(color);
    }

    private void createView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The layout is inflated without attaching so that it can be added as a single child;
        // setGridInfo must run before the fill view draws, because that call creates its paint and
        // cell list.
        View view = layoutInflater.inflate(R.layout.custom_drawing_grid, this, false);

        gridLineView = (GridLineView) view.findViewById(R.id.grid);
        gridFillView = (GridFillView) view.findViewById(R.id.fill);

        addView(view);
        setGridInfo();
    }

    private void setGridInfo()
    {
        gridFillView.setGridInfo(gridLineView.getCellSize(), gridLineView.getCellCountWidth(), gridLineView.getCellCountHeight(),
                gridLineView.getScaleFactorWidth(), gridLineView.getScaleFactorHeight());
    }

    private Bitmap resizeBitmapImage(Bitmap bitmap, int aspectWidth, int aspectHeight)
    {
        getImageUri(mContext, bitmap);
        Uri.fromFile(new File(mContext.getCacheDir(), "cropped"));

        return null;
    }

    private int[][] divideCell(Bitmap bitmap)
    {
        float bitmapRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        float displayRatio = (float)Display.getDisplayWidth() / (float)Display.getDisplayHeight();
        int widthCount, heightCount;

        // The side on which the image is wider relative to the screen takes the full grid count,
        // and the other count follows the image ratio. Example: a 1000x500 image (ratio 2.0) on a
        // 1080x1920 screen (0.5625) with 30 columns gives 30 columns and 15 rows.
        if (bitmapRatio > displayRatio)
        {
            widthCount = getGridCellWidthCount();
            heightCount = (int)((float)widthCount / bitmapRatio);	// 이미지를 기준으로 보정한다.
        }
        else
        {
            heightCount = getGridCellHeightCount();
            widthCount = (int)((float)heightCount * bitmapRatio);	//  이것도 이미지를 기준으로...
        }

        int divideWidthPixelSize;
        int divideHeightPixelSize;

        // 셀 개수가 0이면 나눌 수 없다.
        if (widthCount == 0 || heightCount == 0)
            return null;

        // Integer division floors the step, and max keeps it at least 1 when the image has fewer
        // pixels than cells. In the example, 1000/30 and 500/15 both give 33 px.
        divideWidthPixelSize = Math.max(1, bitmap.getWidth() / widthCount);
        divideHeightPixelSize = Math.max(1, bitmap.getHeight() / heightCount);

        int[][] cellColors = new int[heightCount][widthCount];

        for (int h = 0, countHeight = 0; h < bitmap.getHeight() ; h += divideHeightPixelSize)
        {
            for (int w = 0, countWidth = 0; w < bitmap.getWidth() ; w += divideWidthPixelSize)
            {
                // Because the step is floored, the loops can reach one more strip than there are
                // cells: 0 to 495 by 33 is 16 rows for 15 cells. This guard drops those leftover
                // strips.
                if (countWidth < widthCount && countHeight < heightCount)
                {
                    cellColors[countHeight][countWidth] = analysisBitmapColor(bitmap, w, h, divideWidthPixelSize, divideHeightPixelSize);
                    ++countWidth;
                }
            }
            countHeight++;
        }

        return cellColors;
    }

    private Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    // 셀 영역을 3픽셀 간격으로 샘플링해 가장 많이 나온 색을 고른다.
    private int analysisBitmapColor(Bitmap bitmap, int startX, int startY, int widthOffset, int heightOffset)
    {
        List<Integer> colorList = new ArrayList<Integer>();
        int gap = 3;

        for (int y = startY; y < startY + heightOffset ; y+=gap)
            for (int x = startX; x < startX + widthOffset ; x+=gap)
                if (x < bitmap.getWidth() && y < bitmap.getHeight())
                    colorList.add(bitmap.getPixel(x, y));

        return mode(colorList).get(0);
    }

    /**
     * Counts each value as it goes and keeps every value whose count currently equals the running
     * maximum, in the order each reached it. The list is cleared whenever a new maximum is set, so
     * it holds only the final top-count values.
     */
    private <T> List<T> mode(List<? extends T> coll) {
        Map<T, Integer> seen = new HashMap<T, Integer>();
        int max = 0;
        List<T> maxElems = new ArrayList<T>();

        for (T value: coll) {
            if (seen.containsKey(value))
                seen.put(value, seen.get(value) + 1);
            else
                seen.put(value, 1);

            if (seen.get(value) > max) {
                max = seen.get(value);
                maxElems.clear();
                maxElems.add(value);
            } else if (seen.get(value) == max) {
                maxElems.add(value);
            }
        }
        return maxElems;
    }
}
