/*
 * Hosts a drawing-comment screen. onCreate reads a drawing key, a contest key and a drawing mode
 * from the launching Intent and installs CommentDrawingFragment in the container, or finishes at
 * once when either key is missing. Crayon clicks and the back key are forwarded to that fragment,
 * and fragmentTransaction lets callers push more fragments onto the same container. From onResume
 * to onPause a Wi-Fi state receiver is registered; its disconnect callback shows one tagged
 * network dialog, whose retry re-checks connectivity and whose cancel dismisses progress UI and
 * unlocks the fragment.
 */
package com.Prirofen.Prirofen.Views.Main.Comment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import kr.Tasy.Fan.MiniNetworkStateLibrary.NetworkStateMonitor;

public class CommentDrawingActivity extends BaseFragmentActivity {

    private CommentDrawingFragment mCommentDrawingFragment;

    private int iContestPK, iDrawingPk;
    private int iDrawingMode;
    private int iNeedEmail;
    private boolean isNeedOpenContest;

    private NetworkStateMonitor mNetworkStateMonitor;
    private boolean bIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_drawing);

        Intent intent = getIntent();

        // Falls back to mode 1 when the extra is absent.
        iDrawingMode = intent.getIntExtra("DrawingMode", 1);

        // -1 marks a missing key, and both keys are checked below before anything is built.
        iDrawingPk = intent.getIntExtra("drawingPK", -1);
        iContestPK = intent.getIntExtra("contestPK", -1);

        // For example, drawingPK 12 with no contestPK extra gives contestPK -1, so the activity
        // finishes without creating a fragment.
        if(iContestPK != -1 && iDrawingPk != -1){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mCommentDrawingFragment = CommentDrawingFragment.getInstance(iDrawingMode, iDrawingPk, iContestPK);
            // Replace rather than add, so that if the activity is recreated, the fragment the
            // FragmentManager restores is swapped for this new instance instead of stacking under
            // it.
            ft.replace(R.id.fl_activity_make_drawing_container, mCommentDrawingFragment, "commentDrawingFragment");
            ft.commit();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // the fragment decides whether leaving is allowed
        mCommentDrawingFragment.checkBeforeBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session is opened here and closed in onStop, so it spans exactly the visible
        // period.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new monitor is created and registered on every resume, and onPause unregisters it,
        // which keeps each registration paired with one unregistration.
        setNetworkStateMonitor();
        AppEventsLogger.activateApp(this);
        bIsActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bIsActive = false;
        removeReceiver();
        Music.getInstance().pauseMusic();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The crayon handlers rely on mCommentDrawingFragment, which onCreate sets whenever the
     * activity was not finished.
     */
    public void onCrayonSelected(View v){
        mCommentDrawingFragment.onCrayonSelected(v, true);
    }

    public void onFavoritCrayonSelected(View v){
        mCommentDrawingFragment.onFavoritCrayonSelected(v);
    }

    /**
     * Both branches push a back-stack entry, so back pops either an add or a replace.
     * commitAllowingStateLoss lets the commit run even after state was saved, though that change
     * may then be lost on restore.
     */
    public void fragmentTransaction(Fragment fragment, boolean isAdd, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (isAdd) {
            fragmentTransaction.add(R.id.fl_activity_make_drawing_container, fragment, tag);
            fragmentTransaction.addToBackStack( null );
        } else {
            fragmentTransaction.replace(R.id.fl_activity_make_drawing_container, fragment, tag);
            fragmentTransaction.addToBackStack( null );
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Re-tests connectivity when the dialog's retry is pressed. While still offline, it swaps any
     * existing tagged dialog for a new one so only one is shown. It installs the same listener
     * again, so retry can repeat until the network is back or the user cancels.
     */
    private void checkNetworkState(){
        NetworkState mNetworkState = NetworkState.getInstance();
        if(!mNetworkState.checkNetworkState()){
            NetworkStateDialog mNetworkStateDialog =
                    (NetworkStateDialog)getFragmentManager()
                            .findFragmentByTag("networkStateDialog");
            if(mNetworkStateDialog == null){
                mNetworkStateDialog = new NetworkStateDialog();
            }else{
                mNetworkStateDialog.dismissAllowingStateLoss();
                mNetworkStateDialog = new NetworkStateDialog();
            }
            mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
            mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                @Override
                public void onNetworkRetrial() {
                    checkNetworkState();
                }

                @Override
                public void onCancel() {
                    NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                    // Cancel dismisses network progress UI first, then clears the fragment's UI
                    // lock so the drawing can be used again.
                    mCommentDrawingFragment.uiLock(false);
                }
            });
        }
    }
    private void setNetworkStateMonitor(){
        mNetworkStateMonitor = new NetworkStateMonitor(MyApplication.getContext());
        // Only Wi-Fi state-change broadcasts match this filter, so mobile-data changes do not
        // reach the callback.
        registerReceiver(mNetworkStateMonitor, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        mNetworkStateMonitor.setOnChangeNetworkStateListener(new NetworkStateMonitor.OnChangeNetworkStateListener() {
            @Override
            public void onChangedNetworkState(boolean isNetworkConnected) {
                // Only a loss of connection acts here; a reconnect leaves any open dialog as it
                // is.
                if(!isNetworkConnected){
                    NetworkStateDialog mNetworkStateDialog =
                            (NetworkStateDialog) getFragmentManager()
                                    .findFragmentByTag("networkStateDialog");
                    if (mNetworkStateDialog == null) {
                        mNetworkStateDialog = new NetworkStateDialog();
                    } else {
                        mNetworkStateDialog.dismiss();
                        mNetworkStateDialog = new NetworkStateDialog();
                    }
                    mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
                    mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                        @Override
                        public void onNetworkRetrial() {
                            checkNetworkState();
                        }

                        @Override
                        public void onCancel() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                            mCommentDrawingFragment.uiLock(false);
                        }
                    });
                }
            }
        });
    }
    private void removeReceiver(){
        // Skips unregistering when no monitor has been made yet. The field is never cleared, so
        // the next resume simply replaces it.
        if(mNetworkStateMonitor != null){
            unregisterReceiver(mNetworkStateMonitor);
        }
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean getActive(){
        return bIsActive;
    }
}
