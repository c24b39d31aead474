/*
 * Shows a hold-to-confirm dialog for deleting or reporting. Pressing and holding the delete area
 * fills a progress bar over about two seconds, and only a full bar calls the listener and closes
 * the dialog. The type given to newInstance picks the icon and label, and saved state keeps it
 * when the fragment is recreated. A touch listener starts a background thread on press and clears
 * the shared isRun flag on release. The thread steps the bar from 1 to 100 and posts each step to
 * the UI thread.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class DeleteReportDialog extends DialogFragment {
    public static final String DIALOG_TYPE = "dialogType";
    public static final int DIALOG_DELETE = 0;
    public static final int DIALOG_REPORT = 1;

    /**
     * Last fill level set by a press; the touch handler resets it to 0 before each new fill.
     */
    private int progress = 0;
    /**
     * Read by the fill thread and written by the UI thread. It is true while a press lasts and is
     * cleared on release, cancel or destroy. Once cleared, each remaining loop step resets the bar
     * to 0 instead of filling it.
     */
    private boolean isRun = true;

    /**
     * Which variant to show; it stays DIALOG_DELETE unless the arguments or saved state give
     * another value.
     */
    private int iType = DIALOG_DELETE;

    private OnDeleteReportClickedListener mListener;

    private View mView;

    private ProgressBar mProgressBar;
    private RelativeLayout mRLdelete;

    private TextView mTVdelete;
    private TextView mTVexplain;
    private ImageView mIVdeleteReport;

    public interface OnDeleteReportClickedListener {
        void onDeleteReport();
    }

    public void setOnDeleteReportClickedListener(OnDeleteReportClickedListener listener) {
        this.mListener = listener;
    }

    public static DeleteReportDialog newInstance(int type) {
        DeleteReportDialog mDeleteReportDialog = new DeleteReportDialog();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, type);
        mDeleteReportDialog.setArguments(args);
        return mDeleteReportDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( getArguments() != null ) {
            iType = getArguments().getInt(DIALOG_TYPE);
        }

        // Saved state is read after the arguments, so after recreation the saved type wins. A
        // missing key reads as 0, which is DIALOG_DELETE.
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
        if(Fabric.isInitialized()) Crashlytics.log("DeleteReportDialog");

        mView = inflater.inflate(R.layout.dialog_delete_report, container, false);

        // Removes the title bar and clears the window background so only the inflated layout
        // shows.
        getDialog().requestWindowFeature(getDialog().getWindow().FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Views must be looked up before the listener and the defaults use those fields, so this
        // order matters.
        addViews();
        addViewsEventListener();
        setDefault();

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the flag here sends any fill still running into the reset branch, so it no
        // longer posts steps or reaches the listener.
        isRun = false;
    }

    private void addViews() {
        mRLdelete = (RelativeLayout)    mView.findViewById(R.id.delete);
        mProgressBar = (ProgressBar)    mView.findViewById(R.id.pb);

        mTVdelete = (TextView)          mView.findViewById(R.id.tv_delete);
        mTVexplain = (TextView)         mView.findViewById(R.id.tv_explain);
        mIVdeleteReport = (ImageView)   mView.findViewById(R.id.iv_deleteReport);
    }

    private void addViewsEventListener() {
        mRLdelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    int progressState = mProgressBar.getProgress();

                    // A press starts a fill only when the bar is empty, so pressing while the bar
                    // still shows progress does not start a second thread.
                    if(progressState == 0) {
                        progress = 0;
                        mProgressBar.setProgress(progress);
                        mTVdelete.setTextColor(Color.parseColor("#4c320a"));
                        isRun = true;
                        progressBarChange();
                    }
                } else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    // Releasing or cancelling stops the fill, and the thread then resets the bar,
                    // so a partial hold never reaches the listener.
                    isRun = false;
                } else {
                    // Other actions such as MOVE are not consumed, so only DOWN, UP and CANCEL
                    // count as handled.
                    return false;
                }
                return true;
            }
        });
    }

    private void setDefault() {
        // Any type other than the two constants leaves the image and label as the layout defines
        // them; the explanation text is shown in every case.
        if(iType == DIALOG_DELETE) {
            mIVdeleteReport.setBackgroundResource(R.drawable.img_popup_delete);
            mTVdelete.setText(getString(R.string.delete_report_dialog_delete));

        } else if(iType == DIALOG_REPORT) {
            mIVdeleteReport.setBackgroundResource(R.drawable.img_popup_flag);
            mTVdelete.setText(getString(R.string.delete_report_dialog_report));
        }

        mTVexplain.setVisibility(View.VISIBLE);
    }

    // Fills the progress bar while the button is held; reaching 100 triggers the listener.
    private void progressBarChange() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps 1 through 100 with a 20 ms pause after each, so an unbroken hold takes
                // about 100 × 20 = 2000 ms. If the press ends at step 40, steps 41 to 100 take the
                // else branch and set the bar to 0 without pausing.
                for(int i = 1; i < 101; i++) {
                    // Per-step copy captured by the posted runnable; it shadows the progress
                    // field.
                    final int progress = i;

                    if(isRun) {
                        try {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setProgress(progress);

                                    // Only the final step calls the listener, and it then
                                    // dismisses the dialog.
                                    if(progress == 100) {
                                        if(mListener != null) {
                                            mListener.onDeleteReport();
                                        }
                                        dismiss();
                                    }
                                }
                            });

                            Thread.sleep(20);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mProgressBar.setProgress(0);
                    }
                }
            }
        }).start();
    }
}
