/*
 * Shows a completion notice for an email request or an email confirmation. It closes on a tap
 * anywhere in its layout or 1.5 seconds after resume. Both paths dismiss first and then call
 * onFinished only for DIALOG_COMPLETE_AUTH, so the request notice never notifies the listener. The
 * delay runs through a Handler message that onResume queues and onPause removes. The type comes
 * from newInstance and is kept across recreation.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;

public class EmailCompleteDialog extends DialogFragment {
    public static final int DIALOG_COMPLETE_REQUEST = 0;
    public static final int DIALOG_COMPLETE_AUTH = DIALOG_COMPLETE_REQUEST + 1;
    private static final String DIALOG_TYPE = "dialogType";

    /**
     * Defaults to DIALOG_COMPLETE_REQUEST, which is also what a missing argument key reads as.
     */
    private int iType = DIALOG_COMPLETE_REQUEST;
    private View mView;

    private OnEmailCompleteListener mListener;

    private ImageView mIVcomplete;
    private TextView mTVcomplete;

    public interface OnEmailCompleteListener {
        void onFinished();
    }

    public void setOnEmailCompleteListener(OnEmailCompleteListener listener) {
        this.mListener = listener;
    }

    public static EmailCompleteDialog newInstance(int type) {
        EmailCompleteDialog mDeleteCompleteDialog = new EmailCompleteDialog();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, type);
        mDeleteCompleteDialog.setArguments(args);
        return mDeleteCompleteDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( getArguments() != null ) {
            iType = getArguments().getInt(DIALOG_TYPE);
        }

        // Saved state overrides the arguments after recreation.
        if(savedInstanceState != null) {
            iType = savedInstanceState.getInt(DIALOG_TYPE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DIALOG_TYPE, iType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_email_complete, container, false);
        getDialog().requestWindowFeature(getDialog().getWindow().FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the notice, so it closes by the timer, a tap on its content,
        // or the back key.
        getDialog().setCanceledOnTouchOutside(false);


        addView();
        addViewsEventListener();
        setDafult();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        startHandler();
    }

    private void addView() {
        mIVcomplete = (ImageView) mView.findViewById(R.id.iv_complete);
        mTVcomplete = (TextView) mView.findViewById(R.id.tv_complete);
    }

    private void addViewsEventListener() {

        // The click listener sits on the root view, so a tap anywhere on the dialog's content
        // closes it.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only the confirmation type hands control back through onFinished; the request
                // type just closes.
                if(iType == DIALOG_COMPLETE_AUTH && mListener != null) {
                    mListener.onFinished();
                }
            }
        });
    }

    private void setDafult() {

        if(iType == DIALOG_COMPLETE_REQUEST) {
            mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_email);
            mTVcomplete.setText(R.string.intro_email_complete_requset);
        } else if(iType == DIALOG_COMPLETE_AUTH) {
            mIVcomplete.setBackgroundResource(R.drawable.img_popup_ok);
            mTVcomplete.setText(R.string.intro_email_complete_auth);
        }
    }

    // Dismisses the dialog automatically after SHOW_DIALOG_TIME ms.
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Follows the same order as the tap path, dismissing first and then notifying only for
            // the confirmation type, so both ways of closing report alike.
            dismiss();
            if(iType == DIALOG_COMPLETE_AUTH && mListener != null) {
                mListener.onFinished();
            }
            return false;
        }
    });

    private void stopHandler() {
        if(mHandler != null)
            mHandler.removeMessages(0);
    }

    private void startHandler() {
        if(mHandler != null) {
            // Queues message 0 only while the view is shown. stopHandler removes that same code,
            // so a pause drops it and the next resume starts a fresh 1500 ms wait.
            if(mView.isShown())
                mHandler.sendEmptyMessageDelayed(0, SHOW_DIALOG_TIME);
        }
    }

    private final int SHOW_DIALOG_TIME = 1500;
}
