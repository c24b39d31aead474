/*
 * Supplies the pages of a zoom viewer, one page for each ToonDetailImage. Each page loads its
 * picture into a PhotoView. When the item is flagged isBiz and the picture is already in the image
 * loader's disk cache, the page shows the decoded bitmap in a DrawingGridView with touch gestures
 * instead. changeMode flips that flag, and because getItemPosition reports every page as changed,
 * notifyDataSetChanged makes the pager rebuild its pages in the new mode.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView.DrawingGridView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ToonZoomPagerAdapter extends PagerAdapter {

    private ArrayList<ToonDetailImage> mData;

    private Context mContext;

    public ToonZoomPagerAdapter(Context ctx){
        super();
        mContext = ctx;
        mData = new ArrayList<ToonDetailImage>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_toon_zoom, null);

        PhotoView pv = (PhotoView)view.findViewById(R.id.iv_drawing);
        DrawingGridView dgv = (DrawingGridView)view.findViewById(R.id.drawing_grid_view);

        // An out-of-range position still returns the inflated view, but that view is never added
        // to the container.
        if(position < mData.size()){
            String imagePath = mData.get(position).imagePath;
            if(!imagePath.contains("http")){
                imagePath = "file://"+imagePath;
            }

            ImageLoader.getInstance().displayImage(imagePath, pv, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            if(mData.get(position).isBiz) {
                // Uses the same URI as the load above, so it finds only a file that the loader has
                // already cached under that key.
                File file = DiskCacheUtils.findInCache(imagePath, ImageLoader.getInstance().getDiskCache());

                // When no cached file is found, this method sets neither view's visibility.
                if (file != null && file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());


                    dgv.setVisibility(View.VISIBLE);
                    Animation a = new AlphaAnimation(0f, 1f);
                    a.setDuration(500);
                    dgv.setVisibility(View.VISIBLE);
                    dgv.startAnimation(a);
                    // The decoded bitmap is drawn on the grid view with a cell size of 10 and the
                    // grid lines hidden, and it takes the place of the hidden PhotoView.
                    dgv.setGridCellSize(10);

                    dgv.getGridLineView().setVisibility(View.GONE);

                    dgv.setBitmapImage(bm);
                    pv.setVisibility(View.GONE);

                    // Gestures are wired to the grid's fill view, which serves as both the touch
                    // source and the control target.
                    TouchManagerAttacher tma = new TouchManagerAttacher(dgv.getGridFillView());
                    tma.addControlTarget(dgv.getGridFillView());
                    tma.enableGestureMode();
                }
            }else{
                dgv.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {

        // Marks every page as changed, so each notifyDataSetChanged destroys and recreates all
        // live pages.
        return POSITION_NONE;
    }

    public void addItem(ArrayList<ToonDetailImage> item){
        if(item!=null){
            mData.addAll(item);
            notifyDataSetChanged();
        }
    }

    public void changeMode(int pos, boolean isBiz){
        if(mData!=null){
            boolean bchk = getBizMode(pos);
            // Notifies only when the flag actually changes, which avoids rebuilding every page for
            // nothing.
            if(bchk!=isBiz){
                mData.get(pos).isBiz = isBiz;
                notifyDataSetChanged();
            }
        }
    }

    public boolean getBizMode(int pos){
        if(mData!=null){
            // Unlike getImagePath, this does no range check, so pos must be a valid index.
            return mData.get(pos).isBiz;
        }
        return false;
    }

    public boolean getIsUploading(int pos){
        if(mData!=null){
            return mData.get(pos).isUploading;
        }
        return false;
    }

    public String getImagePath(int pos){
        // Returns null for a position past the end instead of throwing.
        if(mData!=null && pos < mData.size()){
            return mData.get(pos).imagePath;
        }
        return null;
    }
}
