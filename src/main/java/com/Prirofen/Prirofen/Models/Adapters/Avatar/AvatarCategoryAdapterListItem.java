/*
 * Renders one avatar-part row: an image that switches between a default picture and a tab picture
 * by selected state, plus a name label shown only when selected. setData loads the default image,
 * then the tab image, through the shared ImageLoader, and combines the two into a
 * StateListDrawable. The image view's tag records the URL last requested, which lets late
 * callbacks see that the row has since been rebound to another part.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapTool;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A row view that inflates its layout into itself, so this LinearLayout is the row object that
 * AvatarCategoryAdapter reuses.
 */
public class AvatarCategoryAdapterListItem extends LinearLayout {
    private ImageView mIVimage;
    private TextView mTVname;

    private Context mContext;
    private ImageLoader mImageLoader;
    private Parts mDatas;

    public AvatarCategoryAdapterListItem(Context context) {
        super(context);
        this.mContext = context;
        this.mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
    }

    private void addViews(){
        // Inflates with this view as the root, so the layout's children attach directly and
        // findViewById finds them.
        LayoutInflater.from(mContext).inflate(R.layout.item_avatar_category, this);
        mIVimage = (ImageView)findViewById(R.id.iv_image);
        mTVname = (TextView)findViewById(R.id.tv_name);
    }

    private void addViewsEventListener(){

    }

    /**
     * A null data leaves the label hidden and the image untouched.
     */
    public void setData(Parts data, boolean isSelected){
        mDatas = data;

        // The label starts hidden, so only the selected branch below can reveal it.
        mTVname.setVisibility(View.GONE);

        if(mDatas != null){
            final String imageUrl = mDatas.image;
            final String tabUrl = mDatas.tabImage;
            // Reloads only when the tag differs from the new URL, so rebinding the same part keeps
            // its current drawable without fetching again. For example, a tag of a.png with an
            // imageUrl of a.png skips the load, while an imageUrl of b.png reloads.
            if(mIVimage.getTag()==null || mIVimage.getTag().equals(imageUrl)==false){
                // The tag is set before the load starts, so the callbacks below compare against
                // the newest request.
                mIVimage.setTag(imageUrl);
                mImageLoader.loadImage(imageUrl,
                        ImageLoaderManager.getInstance().getDisplayImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                final Drawable defaultDrawable =
                                        BitmapTool.getDrawableFromBitmap(loadedImage);
                                if(defaultDrawable!=null) {
                                    // The tab image is fetched only after the default one decodes,
                                    // so both drawables exist when the state list is built. A
                                    // failed or cancelled load leaves the previous image in place.
                                    mImageLoader.loadImage(tabUrl,
                                            ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    final Drawable tabDrawable =
                                                            BitmapTool.getDrawableFromBitmap(loadedImage);
                                                    // Skips the update if the row was rebound to another
                                                    // URL while loading, so a slow response can't paint
                                                    // another part's image. A null imageUrl is matched
                                                    // against a null tag.
                                                    if(tabDrawable!=null && (imageUrl == null ? mIVimage.getTag() == null : imageUrl.equals(mIVimage.getTag()))) {
                                                        final StateListDrawable stateListDrawable = new StateListDrawable();
                                                        // The negative state entry matches when the view is
                                                        // not selected, and selecting the view switches it
                                                        // to the tab drawable.
                                                        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, defaultDrawable);       //unselected state
                                                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, tabDrawable);      //selected state

                                                        mIVimage.setImageDrawable(stateListDrawable);
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }

            // When the row is selected but the part name is null, neither the label nor the
            // image's selected state changes.
            if(isSelected) {
                final String name = mDatas.parts;
                if(name!=null){
                    mTVname.setVisibility(View.VISIBLE);

                    mTVname.setText(name);

                    mIVimage.setSelected(true);
                }
            }else{
                mTVname.setVisibility(View.GONE);

                mIVimage.setSelected(false);
            }
        }
    }
}
