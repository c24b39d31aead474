package com.Prirofen.Prirofen.Utils.CustomViews.RoundImage;

import android.content.Context;
import android.util.AttributeSet;

import com.Prirofen.Prirofen.Utils.CustomViews.RoundImageView;

/**
 * RoundImageView whose corner radius is given as a dimen resource.
 */
public class RoundedImageView extends RoundImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param radiusRes a dimen resource id, e.g. R.dimen.profile_radius
     */
    public void setCornerRadius(int radiusRes) {
        setCornerRadius(radiusRes, 1);
    }

    /**
     * The dimen divided by divider, e.g. 6dp and 2 give 3dp for small thumbnails.
     */
    public void setCornerRadius(int radiusRes, int divider) {
        setRadius(getResources().getDimension(radiusRes) / divider);
        invalidate();
    }
}
