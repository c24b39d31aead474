/*
 * Asks the user to confirm a drawing action with three buttons: OK reports onOk, exit reports
 * onExit, and cancel only closes the dialog. Each button dismisses whether or not a listener is
 * set. The back key is the only path that reports onCacel. Taps outside do not close the dialog,
 * and each button press is logged to Crashlytics when Fabric is running.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class DrawingCheckDialog extends DialogFragment {
    private View mView;
    /**
     * Optional callback. Every call site checks it for null, so without a listener the buttons
     * just close the dialog.
     */
    OnDrawingCheckListener mListener;

    private ImageButton mIBcancel;
    private ImageButton mIBok;
    private ImageButton mIBexit;

    private ImageView mIVcheck;

    public interface OnDrawingCheckListener {
        void onOk();
        void onCacel();
        void onExit();
    }

    public void setOnDrawingCheckListener(OnDrawingCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Logs only when Fabric has been set up, so the dialog also works without crash reporting.
        if(Fabric.isInitialized()) Crashlytics.log("DrawingCheckDialog");
        mView = inflater.inflate(R.layout.dialog_drawing_check, container, false);

        Dialog dialog = getDialog();

        // getDialog() returns null when the fragment is added as an embedded view rather than
        // shown as a dialog. In that case the window setup and the back-key hook are skipped.
        if(dialog != null) {
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Blocks closing by an outside touch, which leaves the buttons and the back key as the
            // ways out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back reports onCacel. Returning false still lets the default back handling
                    // close the dialog. Only the key release is reported, so the listener is
                    // called once per back press.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if(mListener != null) {
                            mListener.onCacel();
                        }
                    }

                    return false;
                }
            });
        }

        // Views are looked up before the listeners are attached, because the listeners read those
        // fields.
        addView();
        addViewsEventListener();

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

        mIBok = (ImageButton) mView.findViewById(R.id.btn_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
        mIBexit = (ImageButton) mView.findViewById(R.id.btn_exit);

        mIVcheck = (ImageView) mView.findViewById(R.id.iv_check);
    }

    private void addViewsEventListener() {
        mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss runs, while the fragment is still attached.
                if(mListener != null) {
                    mListener.onOk();
                }
                dismiss();
                if(Fabric.isInitialized()) Crashlytics.log("DrawingCheckDialog mIBok");
            }
        });

        mIBcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike OK and exit, this button calls no listener method, so the caller gets no
                // signal when it is used.
                dismiss();
                if(Fabric.isInitialized()) Crashlytics.log("DrawingCheckDialog mIBcancel");
            }
        });

        mIBexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onExit();
                }
                dismiss();
                if(Fabric.isInitialized()) Crashlytics.log("DrawingCheckDialog mIBexit");
            }
        });
    }
}
