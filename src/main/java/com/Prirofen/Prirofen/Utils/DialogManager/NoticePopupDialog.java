/*
 * Shows a server notice as a popup image that can open a web link. The Popup travels in the
 * fragment arguments and is also written to the saved state, so it survives recreation. When the
 * dialog is shown, the current time and the popup's creation date are saved in AppProperty, the
 * image is loaded asynchronously with Universal Image Loader into the custom image view, and
 * tapping the image opens the popup's web address in another app. Without a Popup, the dialog
 * dismisses itself at once.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

@SuppressLint("ValidFragment")
public class NoticePopupDialog extends DialogFragment {
    public static final String POPUP = "popup";

    private View mView;
    private Popup mPopup;
    private MiniLargeImageSupportView mIVcontent;
    private ImageButton mIBdelete;

    /**
     * The Popup is stored with putSerializable, so it has to implement Serializable.
     */
    public static NoticePopupDialog newInstance(Popup popup) {
        NoticePopupDialog mNoticePopupDialog = new NoticePopupDialog();
        Bundle args = new Bundle();
        args.putSerializable(POPUP, popup);
        mNoticePopupDialog.setArguments(args);
        return mNoticePopupDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the current popup so that onCreate can restore it when the fragment is
        // recreated.
        outState.putSerializable(POPUP, mPopup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPopup = (Popup) getArguments().getSerializable(POPUP);
        }
        // The saved state is read last, so it overrides the arguments when both are present.
        if (savedInstanceState != null)
            mPopup = (Popup) savedInstanceState.getSerializable(POPUP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Fabric.isInitialized())
            Crashlytics.log("NoticePopupDialog");
        mView = inflater.inflate(R.layout.dialog_notice_popup, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the popup without opening the link. Returning false leaves
                // the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        addViews();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    private void addViews() {
        mIVcontent = (MiniLargeImageSupportView) mView.findViewById(R.id.iv_content);
        mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
    }

    private void addViewsEventListener() {
        mIVcontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    String url = mPopup.web;
                    // A null or empty web field makes the tap do nothing.
                    if (url != null && url.length() > 0) {
                        try {
                            // ACTION_VIEW lets the system choose an app for the URI, for example a
                            // browser for an http link.
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(mIntent);
                            // The dismiss runs only when startActivity succeeds. If no app can
                            // handle the URI, the exception is swallowed and the popup stays open.
                            dismiss();
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            }
        });
        mIBdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setDefault() {
        if (mPopup != null) {
            // 현재시간을 msec 으로 구한다.
            Calendar today = Calendar.getInstance();
            // This records when the popup was shown, in milliseconds since the epoch, together
            // with the popup's creation date.
            AppProperty.getInstance().setPopupTime(today.getTimeInMillis());
            AppProperty.getInstance().setPoupCreateTime(mPopup.createdDate);
            String url = mPopup.image;
            // The image URL needs at least two characters, so a null, empty or one-character value
            // skips loading.
            if (url != null && url.length() > 1) {
                url = url.replaceAll("\\p{Z}", "");

                // loadImage decodes the image without a target view, and the listener hands the
                // resulting bitmap to mIVcontent. Only successful loads are handled, so after a
                // failure the view stays empty.
                ImageLoader.getInstance().loadImage(url, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mIVcontent.setImageForBitmap(loadedImage);
                    }
                });
            }
        } else {
            // With no popup there is nothing to show, so the dialog closes from inside
            // onCreateView before it is displayed.
            dismiss();
        }
    }
}
