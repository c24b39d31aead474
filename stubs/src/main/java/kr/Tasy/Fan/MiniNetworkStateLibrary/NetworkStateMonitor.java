// Stand-in for NetworkStateMonitor (kr.Tasy.Fan's network state library; not served here): a receiver that,
// on each broadcast it is registered for, tells its listener whether the device is connected.
package kr.Tasy.Fan.MiniNetworkStateLibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateMonitor extends BroadcastReceiver {

    public interface OnChangeNetworkStateListener {
        void onChangedNetworkState(boolean isNetworkConnected);
    }

    private final Context context;
    private OnChangeNetworkStateListener listener;

    public NetworkStateMonitor(Context context) {
        this.context = context;
    }

    public void setOnChangeNetworkStateListener(OnChangeNetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        listener.onChangedNetworkState(info != null && info.isConnected());
    }
}
