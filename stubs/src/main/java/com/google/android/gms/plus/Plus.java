// Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus, play-services-plus; not served here).
// Plus.API plugs a client into the served GoogleApiClient that needs no Play services: until the stand-in account
// is chosen its connect fails with SIGN_IN_REQUIRED, whose resolution opens AccountPicker (the account chooser);
// once chosen it connects at once until clearDefaultAccount. AccountApi names that account while connected.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Plus {
    /** The stand-in account's name (an e-mail address). */
    private static final String STAND_IN_ACCOUNT = "standin.user@example.com";

    private static final Api.ClientKey<PlusClient> CLIENT_KEY = new Api.ClientKey<PlusClient>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API",
            new Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    return new PlusClient(context, looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {
        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            // Always the one fixed name while connected; the device's accounts play no part.
            return client.isConnected() ? STAND_IN_ACCOUNT : null;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            // Only the stored choice is cleared and the client stays connected, so it is the next
            // connect that fails with SIGN_IN_REQUIRED.
            chosen(client.getContext()).edit().clear().commit();
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
            // Only disconnects: no access is revoked and nothing is returned, and the stored
            // choice stays, so the next connect succeeds at once.
            client.disconnect();
        }
    }

    /** Where the choice is kept (on a device, Play services keeps it). */
    private static SharedPreferences chosen(Context context) {
        return context.getSharedPreferences("plus-stand-in", Context.MODE_PRIVATE);
    }

    /** The account chooser the sign-in resolution opens: it chooses the stand-in account and returns RESULT_OK. */
    public static class AccountPicker extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // No chooser is shown: the choice is stored at once and the activity finishes, where a
            // real chooser waits for the user to pick.
            chosen(this).edit().putBoolean("chosen", true).commit();
            setResult(RESULT_OK);
            finish();
        }
    }

    /** Connects, or fails for want of a chosen account, reporting on the client's looper; it needs no binding. */
    static final class PlusClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private boolean connected;

        PlusClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = chosen(context).getBoolean("chosen", false);
            final ConnectionResult result = connected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(
                    ConnectionResult.SIGN_IN_REQUIRED, PendingIntent.getActivity(context, 0,
                            new Intent(context, AccountPicker.class), PendingIntent.FLAG_IMMUTABLE));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(result);
                    if (connected) connectionCallbacks.onConnected(null);
                }
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
