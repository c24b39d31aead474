/*
 * Shows bitmaps through a RoundedCornerDrawable wrapper instead of setting them directly; the
 * three constructors only pass through to ImageView.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.RoundImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FadeInRoundedImageView extends ImageView {
	private final String						TAG							= getClass().getSimpleName();
	private static final int					FADE_IN_TIME_MS				= 400;

	public FadeInRoundedImageView(Context context) {
		super(context);
	}

	public FadeInRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		// Any bitmap given here is handed straight to the RoundedCornerDrawable constructor, and
		// that wrapper replaces whatever drawable was shown before.
		setImageDrawable(new RoundedCornerDrawable(bm));

	}

}
