/*
 * Shows a short notice about the email check that closes itself 1.5 seconds after it becomes
 * visible. The type passed to newInstance picks one of three icon and text pairs, and it is kept
 * across recreation. onResume queues a delayed message to a Handler whose callback dismisses the
 * dialog, and onPause removes that message. As a result, the timer runs only while the fragment is
 * resumed. Touching outside or pressing back closes the dialog earlier.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;

public class EmailCheckDialog extends DialogFragment {
    public static final int DIALOG_CHECK = 0;
    /**
     * The types are consecutive ints 0, 1 and 2. Any other value leaves the layout's own image and
     * text in place.
     */
    public static final int DIALOG_CHECK_AUTH = DIALOG_CHECK + 1;
    public static final int DIALOG_CHECK_NEW_USER_NO = DIALOG_CHECK_AUTH + 1;
    private static final String DIALOG_TYPE = "dialogType";


    private int iType = DIALOG_CHECK;
    private View mView;

    private ImageView mIVcheck;
    private TextView mTVtext;

    public static EmailCheckDialog newInstance(int type) {
        EmailCheckDialog mCheckDialog = new EmailCheckDialog();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, type);
        mCheckDialog.setArguments(args);
        return mCheckDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( getArguments() != null ) {
            iType = getArguments().getInt(DIALOG_TYPE);
        }

        // Read after the arguments, so the saved type takes precedence after recreation.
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
        mView = inflater.inflate(R.layout.dialog_email_check, container, false);
        getDialog().requestWindowFeature(getDialog().getWindow().FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside tap cancels the dialog before the timer fires.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back dismisses directly; returning false still lets the default key handling
                // run.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        addView();
        addViewsEventListener();
        setDafult();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message keeps a dismiss from running while the fragment is paused.
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        startHandler();
    }

    private void addView() {
        mIVcheck = (ImageView) mView.findViewById(R.id.iv_check);
        mTVtext = (TextView) mView.findViewById(R.id.tv_check);
    }

    private void addViewsEventListener() {
    }

    private void setDafult() {
        if(iType == DIALOG_CHECK) {
            mIVcheck.setBackgroundResource(R.drawable.img_popup_email_addcheck);
            mTVtext.setText(R.string.intro_email_check);
        } else if(iType == DIALOG_CHECK_AUTH) {
            mIVcheck.setBackgroundResource(R.drawable.img_popup_email_check);
            mTVtext.setText(R.string.intro_email_check_auth);
        } else if(iType == DIALOG_CHECK_NEW_USER_NO) {
            mIVcheck.setBackgroundResource(R.drawable.img_popup_email_another);
            mTVtext.setText(R.string.intro_email_check_new_user);
        }
    }

    // Dismisses the dialog automatically after SHOW_DIALOG_TIME ms.
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The callback ignores the message contents: any delivered message dismisses. Only
            // code 0 is ever queued and removed.
            dismiss();
            return false;
        }
    });

    private void stopHandler() {
        if(mHandler != null)
            mHandler.removeMessages(0);
    }

    private void startHandler() {
        if(mHandler != null) {
            // Schedules only while the view is attached and visible; otherwise no auto-dismiss is
            // queued for this resume. Each resume restarts the full delay, so a dialog paused at
            // 1000 ms waits another 1500 ms after it resumes.
            if(mView.isShown())
                mHandler.sendEmptyMessageDelayed(0, SHOW_DIALOG_TIME);
        }
    }

    private final int SHOW_DIALOG_TIME = 1500;
}
