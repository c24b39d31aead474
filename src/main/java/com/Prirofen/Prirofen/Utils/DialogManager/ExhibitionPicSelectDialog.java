/*
 * Shows a dialog with no title and a transparent background that lets the user choose between
 * taking a photo with the camera and picking one from the album. onCreateView inflates the layout
 * and sets up the dialog window, then finds the views and attaches the click handlers in that
 * order, because the handlers use the button fields. A chosen option is reported through the
 * registered OnExhibitonPicSelectListener, the dialog closes, and an analytics event is sent
 * through the application object. Cancel and the back key only close the dialog.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class ExhibitionPicSelectDialog extends DialogFragment {

    private View mView;
    private ImageView mIVcheck;
    private ImageButton mIBcancel;
    private ImageButton mIBcamera;
    private ImageButton mIBalbum;

    /**
     * The listener is optional. Each handler checks it for null, so a dialog without a listener
     * still closes but reports nothing.
     */
    public void setOnExhibitonPicSelectListener(OnExhibitonPicSelectListener listener) {
        mListener = listener;
    }

    OnExhibitonPicSelectListener mListener;

    /**
     * Each callback fires before the dialog dismisses itself, so the receiver still runs while the
     * fragment is attached.
     */
    public interface OnExhibitonPicSelectListener {
        void onCamera();

        void onAlbum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_exhibition_pic__select, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog are ignored, so it closes only through its buttons or the back
        // key.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key event unconsumed after the dismiss has been
                // requested.
                return false;
            }
        });
        // The views must be looked up before the listeners are attached, because
        // addViewsEventListener calls methods on the button fields.
        addView();
        addViewsEventListener();
        setDafult();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void addView() {
        mIVcheck = (ImageView) mView.findViewById(R.id.iv_check);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
        mIBcamera = (ImageButton) mView.findViewById(R.id.btn_camera);
        mIBalbum = (ImageButton) mView.findViewById(R.id.btn_album);
    }

    private void addViewsEventListener() {
        mIBcamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCamera();
                }
                dismiss();
                Activity mActivity;
                // getActivity() returns null when the fragment is not attached, and the check then
                // skips the analytics event instead of calling getApplication() on null.
                mActivity = getActivity();
                if (mActivity != null) {
                    ((MyApplication) mActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture)
                            , MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
        mIBalbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAlbum();
                }
                dismiss();
                Activity mActivity;
                // This uses the same null guard as the camera handler, but logs the album label
                // instead.
                mActivity = getActivity();
                if (mActivity != null) {
                    ((MyApplication) mActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_album)
                            , MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
        mIBcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setDafult() {
    }
}
