/*
 * Shows the parent menu popup. It has a row of tappable items, a version label and a sound toggle.
 * Each item forwards to an OnParentPopupListener and then closes the dialog. onCreateView inflates
 * the layout and then runs addView, addViewsEventListener, setDafult and setTracker in that order,
 * because the later steps use the views that addView looks up. Whether the sign-in row or the
 * log-out row is shown depends on whether AppProperty holds a login type. The sound flag is read
 * and written through the AppProperty singleton. Log-out needs two taps, timed through
 * logOutPressedTime.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;

public class ParentPopupDialog extends DialogFragment {

    public static final int DIALOG_COMPLETE_REQUEST = 0;
    public static final int DIALOG_COMPLETE_AUTH = 1;

    private int iType = DIALOG_COMPLETE_REQUEST;

    private View mView;

    private static final String DIALOG_TYPE = "dialogType";

    private Toast toast;

    /**
     * Receives menu choices. When it is null, tapping a menu row does nothing and the popup stays
     * open, because each dismiss sits inside the null check. Log-out is the exception and still
     * closes.
     */
    private OnParentPopupListener mListener;

    private ImageView mIVclose;

    private LinearLayout mLLanalysis, mLLyoutube, mLLfacebook, mLLterms, mLLpolicy, mLLsetting, mLLlogOut, mLLsign, mLLidea;

    private TextView mTVversion;

    private ImageView mIVsound;

    private final int SHOW_DIALOG_TIME = 1500;
    /**
     * Length in milliseconds of the window in which a second log-out tap confirms the first.
     */
    private static final int NEXT_TIME = 4000;

    /**
     * Time of the tap that opened the current log-out window. It starts at 0, so the first tap is
     * always outside any window and only shows the hint.
     */
    private long logOutPressedTime = 0;

    /**
     * One callback per menu row. Each is called before the dialog dismisses itself.
     */
    public interface OnParentPopupListener {
        public void onAnalysis();
        public void onYoutube();
        public void onFacebook();
        public void onTerms();
        public void onPolicy();
        public void onSetting();
        public void onIdea();
        public void onLogOut();
        public void onSign();
    }

    public void setOnParentPopupListener(OnParentPopupListener listener){
        this.mListener = listener;
    }

    /**
     * Returns a fresh dialog. Rows only act once a listener has been attached with
     * setOnParentPopupListener.
     */
    public static ParentPopupDialog newInstance(int iDialogType)
    {
        ParentPopupDialog fragment = new ParentPopupDialog();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_parent_popup, container, false);
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is drawn. A tap outside the popup closes it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        // Views must be looked up first, because the listener and default steps dereference the
        // fields that addView fills.
        addView();
        addViewsEventListener();
        setDafult();
        setTracker();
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

    /**
     * Reports this screen to MyApplication.sendScreen under the log_parent_popup string. The
     * report is skipped when the fragment has no activity, since the application is reached
     * through it.
     */
    private void setTracker() {
        Activity activity = getActivity();
        if(activity != null){
            MyApplication application = (MyApplication)activity.getApplication();
            application.sendScreen(MyApplication.getContext().getResources().getString(R.string.log_parent_popup));
        }
    }

    private void addView(){
        mIVclose = (ImageView)mView.findViewById(R.id.iv_parent_close);
        mLLanalysis = (LinearLayout)mView.findViewById(R.id.ll_parent_analysis);
        mLLyoutube = (LinearLayout)mView.findViewById(R.id.ll_parent_youtube);
        mLLfacebook = (LinearLayout)mView.findViewById(R.id.ll_parent_facebook);
        mLLterms = (LinearLayout)mView.findViewById(R.id.ll_parent_terms);
        mLLpolicy = (LinearLayout)mView.findViewById(R.id.ll_parent_privcy_policy);
        mLLsetting = (LinearLayout)mView.findViewById(R.id.ll_parent_setting);
        mLLidea = (LinearLayout)mView.findViewById(R.id.ll_parent_idea);
        mLLlogOut = (LinearLayout)mView.findViewById(R.id.ll_parent_logout);
        mTVversion = (TextView)mView.findViewById(R.id.tv_version);
        mLLsign = (LinearLayout)mView.findViewById(R.id.ll_parent_sign);
        mIVsound = (ImageView)mView.findViewById(R.id.iv_sound);
    }

    private void addViewsEventListener(){
        mIVclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Closes without notifying the listener.
                dismiss();
            }
        });

        mLLanalysis.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onAnalysis();
                    dismiss();
                }
            }
        });

        mLLyoutube.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onYoutube();
                    dismiss();
                }
            }
        });

        mLLfacebook.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onFacebook();
                    dismiss();
                }
            }
        });

        mLLterms.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onTerms();
                    dismiss();
                }
            }
        });

        mLLpolicy.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onPolicy();
                    dismiss();
                }
            }
        });

        // The setting and idea rows use a plain View.OnClickListener, while the other rows use
        // OnOneClickListener.
        mLLsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onSetting();
                    dismiss();
                }
            }
        });

        mLLidea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onIdea();
                    dismiss();
                }
            }
        });

        // Logging out needs a second tap within NEXT_TIME ms
        mLLlogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap at 10,000 ms stores 10,000 and shows the hint. A tap at 12,500 is
                // within 14,000, so it logs out. A tap at 15,000 is past 14,000, so it only
                // restarts the window.
                if(System.currentTimeMillis() > logOutPressedTime + NEXT_TIME){
                    logOutPressedTime = System.currentTimeMillis();
                    showToast();
                    return;
                }

                // Inside the window, the pending hint toast is cancelled, the listener is told,
                // and the popup closes even when no listener is set.
                if (System.currentTimeMillis() <= logOutPressedTime + NEXT_TIME) {
                    if(toast != null){
                        toast.cancel();
                    }

                    if(mListener != null){
                        mListener.onLogOut();
                    }

                    dismiss();
                }
            }
        });

        mLLsign.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onSign();
                    dismiss();
                }
            }
        });

        mIVsound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Flips the shared sound flag and then redraws the icon, so the icon always
                // matches the stored value.
                AppProperty.getInstance().setbIsSoundOnOff(!AppProperty.getInstance().getIsSoundOnOff());
                setSoundImage();
            }
        });
    }

    /**
     * Sets the version label as "v." plus the version name, chooses between the log-out and
     * sign-in rows, and shows the current sound state.
     */
    private void setDafult(){
        mTVversion.setText("v." + AppInfo.getVersionName());

        // A null login type counts as signed out, so only the sign-in row is visible. Otherwise
        // only the log-out row is visible.
        if(AppProperty.getInstance().getLoginType() == null){
            mLLlogOut.setVisibility(View.GONE);
            mLLsign.setVisibility(View.VISIBLE);
        }else{
            mLLlogOut.setVisibility(View.VISIBLE);
            mLLsign.setVisibility(View.GONE);
        }

        setSoundImage();
    }

    /**
     * Keeps the toast in a field so the confirming tap can cancel it. The toast is built from the
     * application context.
     */
    private void showToast() {
        toast = Toast.makeText(MyApplication.getContext(),
                MyApplication.getContext().getString(R.string.parent_popup_logout_exit),
                Toast.LENGTH_SHORT);
        if(toast != null){
            toast.show();
        }
    }

    /**
     * Chooses the on or off background drawable from the stored sound flag.
     */
    private void setSoundImage(){
        if(AppProperty.getInstance().getIsSoundOnOff()){
            mIVsound.setBackgroundResource(R.drawable.btn_parent_popup_sound_on);
        }else{
            mIVsound.setBackgroundResource(R.drawable.btn_parent_popup_sound_off);
        }
    }
}
