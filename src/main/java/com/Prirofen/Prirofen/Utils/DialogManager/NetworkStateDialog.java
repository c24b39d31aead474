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
 * Tells that the network is gone and asks whether to try again. Retry and cancel both close the
 * dialog before the listener hears of them; Back counts as cancel.
 */
public class NetworkStateDialog extends DialogFragment {

    public interface OnNetworkStateListener {
        void onNetworkRetrial();

        void onCancel();
    }

    private OnNetworkStateListener mListener;

    public void setOnNetworkStateListener(OnNetworkStateListener listener) {
        mListener = listener;
    }

    private View mView;
    private ImageButton mIBretry;
    private ImageButton mIBcancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_network_state, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        addView();
        addViewsEventListener();
        return mView;
    }

    private void addView() {
        mIBretry = (ImageButton) mView.findViewById(R.id.btn_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
    }

    private void addViewsEventListener() {
        mIBretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onNetworkRetrial();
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
