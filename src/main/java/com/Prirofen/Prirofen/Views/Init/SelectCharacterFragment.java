/*
 * Lets the user pick a preset character in a cover flow and saves the choice on the server.
 * Tapping ok shows a NetworkProcessingDialog, then a background thread calls setPresetCharacter
 * through a JSON-RPC client proxy with the selected position plus one. On success it logs the call
 * time, stores the zero-based position in AppProperty and notifies the OnSelectCharacterListener.
 * A false result or a runtime or URL failure instead closes the progress dialog on the UI thread.
 * setDefault, the last step of onCreateView, also closes that dialog.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Splash.CoverFlow.FancyCoverFlowPrirofenAdapter;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class SelectCharacterFragment extends Fragment {

    private View mView;
    private FancyCoverFlow mFancyCoverFlow;
    private ImageButton mIBok;

    /**
     * onSelectCharacter is called from the request's worker thread, not the UI thread.
     */
    public interface OnSelectCharacterListener {
        public void onSelectCharacter(int position);
    }
    private OnSelectCharacterListener mListener;

    public void setOnSelectCharacterListener(OnSelectCharacterListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_splash__select_character, container, false);

        addViews();

        addViewsEventListener();

        /** CoverFlow */
        setCoverFlow();

        setDefault();

        return mView;
    }

    private void addViews() {
        mFancyCoverFlow = (FancyCoverFlow) mView.findViewById(R.id.fancyCoverFlow);
        mIBok = (ImageButton) mView.findViewById(R.id.ib_ok);
    }

    private void addViewsEventListener() {

        mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

                // Sends the zero-based position of the item currently centred in the cover flow.
                requestSetCharacter(mFancyCoverFlow.getSelectedItemPosition());

            }
        });
    }

    private void setCoverFlow() {
        mFancyCoverFlow.setAdapter(new FancyCoverFlowPrirofenAdapter());
        // Clears the ok button's selected state while a finger is down and sets it on release;
        // returning false lets the cover flow still scroll.
        mFancyCoverFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIBok.setSelected(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        mIBok.setSelected(true);
                        break;
                }
                return false;
            }
        });
        // Items off centre are drawn at 10% alpha, fully desaturated and at half scale, with a
        // negative spacing that overlaps them.
        mFancyCoverFlow.setUnselectedAlpha((float) 0.1);
        mFancyCoverFlow.setUnselectedSaturation((float) 0.0);
        mFancyCoverFlow.setUnselectedScale((float) 0.5);
        mFancyCoverFlow.setSpacing(-150);
        mFancyCoverFlow.setMaxRotation(0);
        mFancyCoverFlow.setScaleDownGravity(0.5f);
        mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * Call setPresetcharacter Service at server
     * @param position  selected character number
     */
    private void requestSetCharacter(final int position) {
        // The blocking JSON-RPC call runs off the main thread, where Android forbids network
        // access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // elapsedRealtime is monotonic, so the measured duration is not affected by
                    // wall-clock changes.
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    // The server receives a one-based index, e.g. the third item (position 2) is
                    // sent as 3, while position 2 itself is stored locally.
                    boolean isComplete = mMemberService.setPresetCharacter(AppProperty.getInstance().getKey(), position+1);

                    if(isComplete) {
                        // The request time is logged only for successful calls.
                        TimeLog.getInstance().timeLogRequest("setPresetCharacter", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        AppProperty.getInstance().setUserCharacter(position);

                        if (mListener != null) {
                            // This path does not close the progress dialog.
                            mListener.onSelectCharacter(position);
                        }
                    } else {
                        dismissProgressOnUiThread();
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL or any other failure of the call closes the progress dialog.
                    e.printStackTrace();
                    dismissProgressOnUiThread();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    dismissProgressOnUiThread();
                }
            }
        }).start();
    }

    private void dismissProgressOnUiThread() {
        // Posting to the fragment's view runs the dismissal on the UI thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
            }
        });
    }

    /**
     * Runs at the end of onCreateView.
     */
    private void setDefault() {
        // Closes the NetworkProcessingDialog
        NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
    }


}
