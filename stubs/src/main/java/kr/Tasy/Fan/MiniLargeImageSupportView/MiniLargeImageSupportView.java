// Stand-in for MiniLargeImageSupportView (kr.Tasy.Fan's large-image view; not served here): an ImageView
// that shows a bitmap or a drawable resource.
package kr.Tasy.Fan.MiniLargeImageSupportView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MiniLargeImageSupportView extends ImageView {

    public MiniLargeImageSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageForBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageForDrawableResource(int resId) {
        setImageResource(resId);
    }
}
