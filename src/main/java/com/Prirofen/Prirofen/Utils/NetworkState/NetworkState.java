/*
 * Answers whether the device has a connected network and what kind it is, and can switch Wi-Fi on.
 * It uses the connectivity and Wi-Fi system services, fetched once from the application context
 * when the single instance is first made.
 */
package com.Prirofen.Prirofen.Utils.NetworkState;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.Prirofen.Prirofen.Utils.MyApplication;

public class NetworkState
{
    private static NetworkState mInstance = null;

    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;

    public static NetworkState getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new NetworkState();
        }

        return mInstance;
    }

    private NetworkState()
    {
        mContext = MyApplication.getContext();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public void setWifiConnection()
    {
        // Only a fully disabled state triggers enabling; states that are enabling or already on
        // are left alone.
        if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
        {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public boolean checkNetworkState()
    {
        try
        {
            // The active network is looked up twice, and both calls must see a connected network
            // for true.
            if(mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isConnected())
                return true;

            return false;

        }catch(Exception e)
        {
            // Any exception is reported as no connection.
            e.printStackTrace();
        }

        return false;
    }

    public String  getNetworkName()
    {
        // With no connection the empty string is returned.
        String typeName = "";

        if(checkNetworkState())
        {
            // Example: a Wi-Fi link gives "WIFI" and returns "wifi"; a mobile link is replaced by
            // its subtype name, so "LTE" returns "lte".
            typeName = mConnectivityManager.getActiveNetworkInfo().getTypeName();

            if(typeName.equalsIgnoreCase("mobile"))
            {
                typeName = mConnectivityManager.getActiveNetworkInfo().getSubtypeName();
            }
        }

        return typeName.toLowerCase();
    }
}
