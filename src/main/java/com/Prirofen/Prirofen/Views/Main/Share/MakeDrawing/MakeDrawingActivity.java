/*
 * Hosts the drawing screen: reads mode, contest, user and toon values from the launching Intent,
 * picks the matching MakeDrawingFragment factory, and places that fragment in the container, which
 * then handles back presses, crayon taps and UI locking. While the activity is resumed it keeps a
 * Wi-Fi state receiver registered; losing the connection shows a network dialog whose retry
 * re-checks the connection and whose cancel dismisses network progress and unlocks the fragment.
 * Analytics sessions and background music are started and stopped in step with the lifecycle
 * callbacks.
 */
package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import kr.Tasy.Fan.MiniNetworkStateLibrary.NetworkStateMonitor;

public class MakeDrawingActivity extends BaseFragmentActivity implements MakeDrawingFragment.OnMakeDrawingFragmentListener {
    /**
     * The one drawing fragment, created or found again in onCreate; every later back, crayon and
     * network-cancel call goes to it.
     */
    private MakeDrawingFragment mMakeDrawingFragment;

    /**
     * Filled from Intent extras; every int extra except DrawingMode defaults to -1 when absent,
     * and DrawingMode defaults to 1.
     */
    private int iDrawingMode, iUserPk, iToonPk, iToonPosition, iContestPK;
    private int iNeedEmail ;
    private String sToonImagePath;
    private ContestV3 mContest;
    private ToonContestList mToon;
    private NetworkStateMonitor mNetworkStateMonitor;

    ContestBackgroundImageInfo mContestBackgroundImageInfo;
    /**
     * True only between onResume and onPause; read through getActive.
     */
    private boolean bIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_drawing);

        Intent intent = getIntent();
        iDrawingMode = intent.getIntExtra("DrawingMode", 1);
        mContest = (ContestV3) intent.getSerializableExtra("Contest");
        mContestBackgroundImageInfo = (ContestBackgroundImageInfo)intent.getSerializableExtra("ContestBackgroundImage");
        iUserPk = intent.getIntExtra("userPk", -1);
        // Mode 10 needs a user; a missing or negative userPk ends the activity.
        if(iUserPk<0 && iDrawingMode == 10) this.finish();

        iToonPk = intent.getIntExtra("ToonPk", -1);
        iToonPosition = intent.getIntExtra("ToonPosition", -1);
        sToonImagePath = intent.getStringExtra("ToonModifyImagePath");

        mToon = (ToonContestList)intent.getSerializableExtra("ToonContest");
        iContestPK = intent.getIntExtra("ContestPK", -1);   //컨테스트 PK도 받아옴!

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the fragment under this tag, so finding
        // it here stops a second copy from being created and added.
        mMakeDrawingFragment = (MakeDrawingFragment) getFragmentManager().findFragmentByTag("MakeDrawingFragment");
        if(mMakeDrawingFragment == null){
            // Modes 2 and 3 build a contest fragment, using the background-image overload only
            // when that extra was sent; modes 12 and 13 edit a toon; modes 14 and 15 edit a toon
            // tied to a contest.
            if(iDrawingMode == 2 || iDrawingMode == 3){
                if(mContestBackgroundImageInfo != null) mMakeDrawingFragment = MakeDrawingFragment.getInstance(iDrawingMode, mContest, iUserPk, mContestBackgroundImageInfo);
                else mMakeDrawingFragment = MakeDrawingFragment.getInstance(iDrawingMode, mContest, iUserPk);
            }else if(iDrawingMode == 13 || iDrawingMode == 12){
                mMakeDrawingFragment = MakeDrawingFragment.getInstance(iDrawingMode, iToonPk , iToonPosition, sToonImagePath);
            }else if(iDrawingMode == 14 || iDrawingMode == 15){
                mMakeDrawingFragment = MakeDrawingFragment.getInstance(iDrawingMode, iToonPk , iToonPosition, sToonImagePath, mToon, iContestPK);
            }
            // Any other mode, such as the default 1 or mode 10, finds no branch above and falls
            // back to the contest factory, so the fragment is never null past this line.
            if(mMakeDrawingFragment == null) mMakeDrawingFragment = MakeDrawingFragment.getInstance(iDrawingMode, mContest, iUserPk);
            mMakeDrawingFragment.setOnMakeDrawingFragmentListener(this);

            ft.replace(R.id.fl_activity_make_drawing_container, mMakeDrawingFragment, "MakeDrawingFragment");
            ft.commit();
        }

        /**
         * Drawing 들어가기 전에 , 혹시 넘었을 수 있는 메모리 누수에 대비함.
         */
        try{  if(ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache(); } catch (Exception e){e.printStackTrace();} //Drawing진입전 메모리 해소.
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back does; super.onBackPressed is not called, so the activity
        // closes only if the fragment does it.
        mMakeDrawingFragment.checkBeforeBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop so each visible period counts as one analytics
        // session.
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
        // A new monitor is made and registered on every resume; onPause unregisters it, so the two
        // calls must stay paired.
        setNetworkStateMonitor();

        AppEventsLogger.activateApp(this);
        if(mContest != null ){
            // Music restarts on resume only when the contest has a sound string longer than 27
            // characters; with no contest, none starts.
            if(mContest.sound != null && mContest.sound.length() > 27){ //URL 주소가 27자 이상이면 정상적으로 판단.
                Music.getInstance().startMusic();
            }
        }
        bIsActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bIsActive = false;
        removeReceiver();

        // Music is paused on every pause, whether or not onResume started it.
        Music.getInstance().pauseMusic();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 크레용 단일선택 ( Drawing )
     */
    public void onCrayonSelected(View v){
        // Passes true as the fragment method's second argument.
        mMakeDrawingFragment.onCrayonSelected(v ,true);
    }


    public void onFavoritCrayonSelected(View v){
        mMakeDrawingFragment.onFavoritCrayonSelected(v);
    }

    /**
     * Both branches push onto the back stack: add keeps the current fragment under the new one,
     * replace takes it out of the container.
     */
    public void fragmentTransaction(Fragment fragment, boolean isAdd, String tag){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if(isAdd){
            fragmentTransaction.add(R.id.fl_activity_make_drawing_container, fragment, tag);
            fragmentTransaction.addToBackStack(null);
        }else{
            fragmentTransaction.replace(R.id.fl_activity_make_drawing_container, fragment, tag);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Unlike commit, this does not throw after state has been saved, but the change can be
        // lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Does nothing while connected; otherwise a fresh dialog always replaces any shown one so its
     * listener is the new one set below.
     */
    private void checkNetworkState(){
        NetworkState mNetworkState = NetworkState.getInstance();
        if(!mNetworkState.checkNetworkState()){
            // not connect network
            NetworkStateDialog mNetworkStateDialog = (NetworkStateDialog)getFragmentManager().findFragmentByTag("networkStateDialog");
            if(mNetworkStateDialog == null){
                mNetworkStateDialog = new NetworkStateDialog();
                mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
            }else{
                mNetworkStateDialog.dismissAllowingStateLoss();
                mNetworkStateDialog = new NetworkStateDialog();
                mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
            }

            mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener(){
                @Override
                public void onNetworkRetrial() {
                    // Retry calls this method again, so a still-missing connection brings up
                    // another new dialog.
                    checkNetworkState();
                }

                @Override
                public void onCancel() {
                    NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                    // Cancel clears the processing indicator and unlocks the drawing UI the
                    // fragment locked for network work.
                    mMakeDrawingFragment.uiLock(false);
                }
            });
        }
    }

    private void setNetworkStateMonitor(){
        mNetworkStateMonitor = new NetworkStateMonitor(MyApplication.getContext());
        // Only Wi-Fi state broadcasts reach the monitor.
        registerReceiver(mNetworkStateMonitor, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        mNetworkStateMonitor.setOnChangeNetworkStateListener(new NetworkStateMonitor.OnChangeNetworkStateListener() {
            @Override
            public void onChangedNetworkState(boolean isNetworkConnected) {
                // A connected state needs no action; only a lost connection opens the dialog.
                if(!isNetworkConnected){
                    NetworkStateDialog mNetworkStateDialog = (NetworkStateDialog)getFragmentManager().findFragmentByTag("networkStateDialog");
                    if(mNetworkStateDialog == null) mNetworkStateDialog = new NetworkStateDialog();
                    else{
                        // A dialog already shown under the tag is closed before a new one goes up,
                        // so at most one stays visible.
                        mNetworkStateDialog.dismiss();
                        mNetworkStateDialog = new NetworkStateDialog();
                    }
                    mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
                    mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener(){
                        @Override
                        public void onNetworkRetrial() {
                            checkNetworkState();
                        }

                        @Override
                        public void onCancel() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                            mMakeDrawingFragment.uiLock(false);
                        }
                    });
                }
            }
        });
    }

    private void removeReceiver(){
        // Null before the first onResume; the catch covers unregistering a receiver that is no
        // longer registered, such as a call here from onNetworkReceiver followed by onPause.
        if(mNetworkStateMonitor != null ){
            try{
                unregisterReceiver(mNetworkStateMonitor);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkReceiver(boolean isConnect) {
        if(isConnect){
            setNetworkStateMonitor();
        }else{
            removeReceiver();
        }
    }

    /**
     * Lets callers check whether the activity is resumed before touching its UI.
     */
    public boolean getActive(){return bIsActive;}

}
