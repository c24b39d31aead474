/*
 * Shows one drawing in a zoomable PhotoView, loaded from an image path passed through newInstance.
 * onCreate reads the path, gets the shared ImageLoader and captures the host activity.
 * onCreateView inflates the layout, finds the views, wires the tap handler, starts the image load
 * and reports a screen view to the application. Tapping the image acts like the back key.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.SlideForRightFragment;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommentDrawingDetailFragment extends SlideForRightFragment {
    private View mView;
    private MainActivity mMainActivity;

    // variable
    private String sImagePath;
    private DetailImageInformation mDetailImageInformation;
    public static final String IMAGE_PATH = "imagePath";

    // Layout Variable
    private RelativeLayout mRLlayout;
    private PhotoView mPVdrawing;
    private ImageLoader mImageLoader;

    private OnScrapStateChangedListener listener = null;
    public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener) {
        this.listener = listener;
    }
    public interface OnScrapStateChangedListener {
        void onScrapStateChanged();
    }

    /**
     * The path is stored under IMAGE_PATH; a null path leaves the PhotoView empty, because
     * setDefault skips the load.
     */
    public static CommentDrawingDetailFragment newInstance(String imagePath) {
        CommentDrawingDetailFragment fragment = new CommentDrawingDetailFragment();
        Bundle args = new Bundle();
        args.putString(CommentDrawingDetailFragment.IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the path
     * still arrives through the arguments set by newInstance.
     */
    public CommentDrawingDetailFragment(){};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sImagePath = getArguments().getString(IMAGE_PATH);
        mImageLoader = ImageLoader.getInstance();
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_PATH, sImagePath );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_comment_drawing_detail__drawing, container, false);
        // addViews must come first, because the tap listener and the image load both use the
        // PhotoView it finds.
        addViews();
        addViewsEventListener();
        setDefault();
        setTracker();
        return mView;
    }

    private void setTracker() {
        // Reports this screen to the application under a name from string resources; it is skipped
        // when no host activity was captured.
        if (mMainActivity != null)
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_comment_drawing_zoom));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addViews() {
        // image view
        mRLlayout = (RelativeLayout) mView.findViewById(R.id.rl_layout);
        mPVdrawing = (PhotoView) mView.findViewById(R.id.iv_drawing);
    }

    private void addViewsEventListener() {
        // A single tap on the image calls the activity's onBackPressed, so the zoom view closes
        // the same way the back key closes it.
        mPVdrawing.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mMainActivity != null)
                    mMainActivity.onBackPressed();
            }
        });
    }

    private void setDefault() {
        // The display options come from ImageLoaderManager. SimpleImageLoadingListener has empty
        // callbacks, so load failures are not reported here.
        if (sImagePath != null)
            mImageLoader.displayImage(sImagePath, mPVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
    }

}
