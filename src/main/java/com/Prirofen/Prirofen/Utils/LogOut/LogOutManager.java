/*
 * Signs the user out of whichever social login the stored login type names, then tells one
 * registered listener. Facebook logout finishes inline, Kakao reports back through its logout
 * callback, and Google first needs a client to be built and connected before the account is
 * cleared and access is revoked. Any other type just notifies the listener. The listener is read
 * when each callback fires, so it must be set before logOut is called if it is to be told.
 */
package com.Prirofen.Prirofen.Utils.LogOut;

import android.os.Bundle;

import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;

public class LogOutManager
{
    public interface onLogOutListener
    {
        void onLogoutComplete();
    }

    private static LogOutManager instance;
    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    private onLogOutListener mListener;
    private GoogleApiClient mGoogleApiClient;

    public static LogOutManager getInstance()
    {
        if(instance == null)
            instance = new LogOutManager();

        return instance;
    }

    public void setOnLogOutListener(onLogOutListener listener)
    {
        mListener = listener;
    }

    public void logOut()
    {
        // Type names are compared ignoring case, so "facebook" and "FACEBOOK" take the same
        // branch.
        String type = AppProperty.getInstance().getLoginType();

        if("Facebook".equalsIgnoreCase(type))
        {
            LoginManager.getInstance().logOut();
            if(mListener != null)
                mListener.onLogoutComplete();
        }
        else if("kakao".equalsIgnoreCase(type))
        {
            UserManagement.requestLogout(new LogoutResponseCallback()
            {
                @Override
                public void onCompleteLogout()
                {
                    if(mListener != null)
                        mListener.onLogoutComplete();
                }
            });
        }
        else if("Google".equalsIgnoreCase(type))
        {
            // A new client is built on each Google logout and kept in the field so the connection
            // callback can reach it.
            mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getContext())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                            if(mGoogleApiClient.isConnected())
                            {
                                // The account is cleared and access revoked before disconnecting,
                                // and the listener is told only on this connected path.
                                Plus.AccountApi.clearDefaultAccount(
                                        mGoogleApiClient);
                                Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
                                mGoogleApiClient.disconnect();

                                if(mListener != null)
                                    mListener.onLogoutComplete();
                            }

                        }

                        // A suspended connection does nothing, so the listener is not called in
                        // that case.
                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // A failed connection still reports completion, so callers carry on as
                            // if logged out.
                            if(mListener != null)
                                mListener.onLogoutComplete();
                        }
                    })
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .build();

            mGoogleApiClient.connect();
        }
        else
        {
            // Any other value, including null, is treated as already logged out.
            if(mListener != null)
                mListener.onLogoutComplete();
        }
    }
}
