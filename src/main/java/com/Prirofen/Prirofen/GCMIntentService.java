/*
 * Handles incoming GCM push intents on the IntentService worker thread and decides whether to show
 * a notification. For ordinary messages, onHandleIntent passes the intent to checkDeviceKey, which
 * compares its deviceKey extra with the stored registration ID. A match, or a message with no
 * deviceKey, produces a notification. A different key triggers a background JSON-RPC request
 * asking the server to unregister that key. A missing or empty stored ID turns push on again
 * instead.
 */
package com.Prirofen.Prirofen;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Utils.GCM.GCMBroadcastReceiver;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.NotificationManager.NotificationHelper;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Utils.Push.PushHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;

public class GCMIntentService extends IntentService {

	private Context mContext;
	
	public GCMIntentService() {
		super("GcmIntentService");
		
		this.mContext = MyApplication.getContext();
	}

	/**
	 * Runs on its own thread so the handler does not wait on the network. Failures are only
	 * printed, and the time is logged only when the server reports success.
	 */
	private void requestUnRegistDevicKey(final String deviceKey) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();
					
					String strUrl = RequestURL.APP;
					URL mURL = new URL(strUrl);
					
					KeySet key = AppProperty.getInstance().getKey();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(mURL);
					AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
					boolean isComplete = mAppService.unRegistDeviceKey(key, deviceKey);
					
					if(isComplete) {
						// Elapsed milliseconds between two elapsedRealtime readings, e.g. 1500
						// minus 1200 gives 300.
						int currentTime = (int) (SystemClock.elapsedRealtime() - current);
						TimeLog.getInstance().timeLogRequest("unRegistDeviceKey", NetworkState.getInstance().getNetworkName(), currentTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		th.start();
	}
	
	private void checkDeviceKey(Intent message, NotificationHelper mNotificationHelper) {
		String deviceKey = message.getExtras().getString("deviceKey", null);
		
		if(deviceKey != null) {
			String gcmKey = PushProperty.getInstance().getGcmRegId();
			
			if(gcmKey != null) {
				// An empty stored ID is handled like a null one.
				if(!("").equals(gcmKey)) {
					// The match ignores case, and a matching key means the push went to this
					// device's current ID.
					if(gcmKey.equalsIgnoreCase(deviceKey) == true) {
						mNotificationHelper.notification(message.getExtras().getString("type"), message.getExtras().getString("message"), message.getExtras().getString("web"));
					} else {
						// A mismatch shows nothing and asks the server to drop the old key.
						requestUnRegistDevicKey(deviceKey);
					}
				} else {
					PushHelper.getInstance().pushOn();
				}
			} else {
				PushHelper.getInstance().pushOn();
			}
		} else {
			// Messages without a deviceKey are shown with no check.
			mNotificationHelper.notification(message.getExtras().getString("type"), message.getExtras().getString("message"), message.getExtras().getString("web"));
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			try {
				Bundle extras = intent.getExtras();
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
				String messageType = gcm.getMessageType(intent);
				
				// An empty bundle skips all handling but still reaches the wake lock release.
				if (!extras.isEmpty()) {
		     		// Send-error and deleted notices are accepted and ignored.
		     		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
		     			
		     		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
		     			
		     		} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		     			NotificationHelper mNotificationHelper = new NotificationHelper(mContext);
		     			checkDeviceKey(intent, mNotificationHelper);
					}
		     	}
				
				// Releases the wake lock held for this intent by the starting receiver.
				GCMBroadcastReceiver.completeWakefulIntent(intent);
			} catch (NullPointerException e) {
				// Errors are printed and reported through the application, never rethrown.
				e.printStackTrace();
				((MyApplication) getApplication()).sendException("에러_GCMinetent_service_nullpoint", false);
			} catch (Exception e) {
				e.printStackTrace();
				((MyApplication) getApplication()).sendException("에러_GCMinetent_service_exception", false);
			}
		}
	}
}
