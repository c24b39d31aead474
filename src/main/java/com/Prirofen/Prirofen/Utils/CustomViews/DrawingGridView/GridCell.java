/*
 * A grid coordinate together with the color it was painted with.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView;

import android.graphics.Point;

class GridCell extends Point
{
    public int color;

    public GridCell(Point point)
    {
        super();
        set(point.x, point.y);
    }

    public GridCell(Point point, int color)
    {
        this(point);
        this.color = color;
    }
}
