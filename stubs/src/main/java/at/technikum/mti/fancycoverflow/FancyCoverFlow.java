// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow; not served here): a cover flow built on
// Gallery, a horizontal selectable row of the adapter's views with the selected one centred at full size.
// Items off centre are drawn scaled, faded, desaturated and turned by the setters' values, growing with their
// distance from the centre up to one item width; items farther than the action distance are left as they are.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private float scaleDownGravity = 0.5f;
    private int maxRotation;
    private int actionDistance = Integer.MAX_VALUE;

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint paint = new Paint();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        invalidate();
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
        invalidate();
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        invalidate();
    }

    /** Where on an item's height it shrinks towards: 0 top, 0.5 middle, 1 bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
        invalidate();
    }

    /** The most an item off centre is turned about its vertical axis, in degrees. */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
        invalidate();
    }

    /** How far from the centre, in pixels, the effects reach. */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
        invalidate();
    }

    /** The effects are drawn in drawChild, not by Gallery's own transformation. */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Returning false makes Gallery apply no static transformation to the child; the
        // FancyCoverFlow library instead returns true after setting each item's rotation and scale
        // in t.
        return false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float childCenter = (child.getLeft() + child.getRight()) / 2f;
        float distance = Math.abs(childCenter - center);
        float effect = distance > actionDistance ? 0f : Math.min(1f, distance / Math.max(1, child.getWidth()));
        if (effect == 0f) {
            return super.drawChild(canvas, child, drawingTime);
        }

        colorMatrix.setSaturation(1f - (1f - unselectedSaturation) * effect);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        paint.setAlpha((int) (255 * (1f - (1f - unselectedAlpha) * effect)));
        int saveCount = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);

        float scale = 1f - (1f - unselectedScale) * effect;
        float pivotY = child.getTop() + child.getHeight() * scaleDownGravity;
        camera.save();
        camera.rotateY(maxRotation * effect * Math.signum(center - childCenter));
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-childCenter, -pivotY);
        matrix.postScale(scale, scale);
        matrix.postTranslate(childCenter, pivotY);
        canvas.concat(matrix);

        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return result;
    }
}
