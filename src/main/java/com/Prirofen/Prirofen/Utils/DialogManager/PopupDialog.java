/*
 * Shows a popup image described by a Popup10001, with a close button and an optional tap-through
 * to a web action. The popup object comes from the constructor, the fragment arguments or the
 * saved state. onCreate reads the saved state last, so it takes priority. setDefault records the
 * show time in AppProperty and loads the image without caching, keeping a loading image visible
 * until the bitmap arrives. Tapping the image and tapping the delete button both close the dialog
 * and send an event through MyApplication.sendEvent.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.Prirofen.Prirofen.Models.Server.App.Popup.Popup10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

/**
 * Silences the lint check for the extra constructor. When the platform recreates this fragment it
 * uses the no-argument constructor, so mPopup then comes only from the arguments or the saved
 * state.
 */
@SuppressLint("ValidFragment")
public class PopupDialog extends DialogFragment {
    /**
     * Key under which the popup is read from the arguments and written to and read from the saved
     * state.
     */
    public static final String POPUP = "popup";
    private View mView;
    private ImageView mIVloading;
    private ImageButton mIBdelete;
    private MiniLargeImageSupportView mLargImageView;
    private ScrollView mScrollView;
    /**
     * Null when no popup was supplied. In that case setDefault leaves only the loading image
     * showing.
     */
    private Popup10001 mPopup;

    /**
     * Optional. Only its onWeb is called, and only from an image tap.
     */
    OnPopupListener mListener;

    public interface OnPopupListener {
        public void onWeb();
    }

    public void setOnPopupListener(OnPopupListener listener) {
        this.mListener = listener;
    }

    public PopupDialog() {
    }

    /**
     * Sets the popup directly. It is kept across recreation only through onSaveInstanceState.
     */
    public PopupDialog(Popup10001 popup) {
        mPopup = popup;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the popup so a recreated instance, which starts with a null mPopup, gets it back
        // in onCreate.
        outState.putSerializable(POPUP, mPopup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPopup = (Popup10001) getArguments().getSerializable(POPUP);
        }

        // Read after the arguments, so a saved popup overrides the one passed in the arguments.
        if (savedInstanceState != null) {
            mPopup = (Popup10001) savedInstanceState.getSerializable(POPUP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_popup, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside does not close the popup, so it ends only through the image or the delete
        // button.
        getDialog().setCanceledOnTouchOutside(false);

        addViews();
        addViewsEventListener();
        setDefault();
        setTracker();

        return mView;
    }

    /**
     * Reports the screen using the log_main string when the fragment is attached to an activity.
     */
    private void setTracker() {
        Activity activity = getActivity();
        if(activity != null){
            MyApplication application = (MyApplication)activity.getApplication();
            application.sendScreen(MyApplication.getContext().getString(R.string.log_main));
        }
    }

    private void addViews() {
        mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
        mLargImageView = (MiniLargeImageSupportView) mView.findViewById(R.id.sponsor);
        mScrollView = (ScrollView) mView.findViewById(R.id.scrv_sponsor);
        mIVloading = (ImageView) mView.findViewById(R.id.iv_loading);
    }

    private void addViewsEventListener() {
        mLargImageView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // onWeb fires only when contest is 0, web has more than one character and a
                // listener is set. For example, contest 0 with a web value of length 5 calls
                // onWeb, while a nonzero contest does not.
                if (mPopup != null && mPopup.contest == 0) {
                    if (mPopup.web != null && mPopup.web.length() > 1) {
                        if (mListener != null) {
                            mListener.onWeb();
                        }
                    }
                }

                // The dialog closes on every image tap, whether or not onWeb was called. The touch
                // event is then logged.
                dismiss();
                Activity activity = getActivity();
                if(activity != null){
                    MyApplication application = (MyApplication)activity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_main_popup), MyApplication.getContext().getString(R.string.log_main_popup_touch), null, null);
                }
            }
        });

        // Closes the dialog and logs a cancel event, without calling the listener.
        mIBdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Activity activity = getActivity();
                if(activity != null){
                    MyApplication application = (MyApplication)activity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_main_popup), MyApplication.getContext().getString(R.string.log_main_popup_cancel), null, null);
                }
            }
        });
    }

    private void setDefault() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        // Starts in the loading state: the loading image is shown and the large image stays hidden
        // until a bitmap arrives.
        mIVloading.setVisibility(View.VISIBLE);
        mLargImageView.setVisibility(View.GONE);

        // With no popup, the loading image stays visible and no show time is recorded.
        if (mPopup == null) {
            return;
        }

        Calendar today = Calendar.getInstance();
        // The show time is saved before the image load begins, so it is recorded even if the image
        // never loads.
        AppProperty.getInstance().setPopupTime(today.getTimeInMillis());

        // A null image URL leaves the loading image in place. Otherwise the image loads with
        // no-cache options.
        if (mPopup.image != null) {
            imageLoader.loadImage(mPopup.image, ImageLoaderManager.getInstance()
                    .getDisplayNoCacheImageOptions(),
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Swaps the loading image for the large image view and hands it the
                            // decoded bitmap.
                            mIVloading.setVisibility(View.GONE);
                            mLargImageView.setVisibility(View.VISIBLE);
                            mLargImageView.setImageForBitmap(loadedImage);
                        }
                    });
        }

    }
}
