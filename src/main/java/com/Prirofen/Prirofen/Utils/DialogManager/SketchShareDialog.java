package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.R;

/**
 * Asks whether to share the app to open a locked sketch. Share and cancel both close the dialog
 * before the listener hears of them; Back counts as cancel.
 */
public class SketchShareDialog extends DialogFragment {

    public interface OnSketchShareListener {
        void onShare();

        void onCancel();
    }

    private OnSketchShareListener mListener;

    public void setOnSketchShareListener(OnSketchShareListener listener) {
        mListener = listener;
    }

    private View mView;
    private ImageButton mIBshare;
    private ImageButton mIBcancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_sketch_share, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        addView();
        addViewsEventListener();
        return mView;
    }

    private void addView() {
        mIBshare = (ImageButton) mView.findViewById(R.id.btn_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
    }

    private void addViewsEventListener() {
        mIBshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onShare();
                }
            }
        });

        mIBcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
