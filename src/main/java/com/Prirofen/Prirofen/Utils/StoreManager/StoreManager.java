/*
 * Maps a store-type code, held in a lazily created shared instance, to values that depend on the
 * store: a store link URI, a version label, and a "market" key reported to Crashlytics. Callers
 * set the type with setAppType, and every getter then branches on it. The type starts as
 * STORE_AMAZON, so any call made before setAppType follows that branch.
 */
package com.Prirofen.Prirofen.Utils.StoreManager;

import android.net.Uri;

import com.Prirofen.Prirofen.Utils.MyApplication;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class StoreManager {

	private static StoreManager instance;

	public static final int STORE_GOOGLE = 0;
	public static final int STORE_SAMSUNG = 1;
	public static final int STORE_TSTORE = 2;
	public static final int STORE_AMAZON = 3;
	public static final int STORE_XIAOMI = 4;

	private static final String VERSION_GOOGLE = "android";
	private static final String VERSION_SAMSUNG = "android";

	/**
	 * A value outside the five STORE_ constants makes both getMarketUri overloads return null and
	 * makes setCrashlyticsMarket record nothing.
	 */
	private int iType = STORE_AMAZON;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so the
	 * type set through it is shared by all callers.
	 */
	public static StoreManager getInstance() {
		if (instance == null) instance = new StoreManager();
		return instance;
	}

	public void setAppType(int aType) {
		iType = aType;
	}

	public int getAppType() {
		return iType;
	}

	/**
	 * Builds the link from the running app's package name and returns null for STORE_TSTORE,
	 * unlike the overload that takes a package name.
	 */
	public Uri getMarketUri() {
		Uri uri = null;
		if (iType == STORE_GOOGLE) {
			uri = Uri.parse("market://details?id=" + MyApplication.getContext().getPackageName());
		} else if (iType == STORE_SAMSUNG) {
			uri = Uri.parse("samsungapps://ProductDetail/" + MyApplication.getContext().getPackageName());
		} else if (iType == STORE_TSTORE) {
			// no market link for this store
		} else if (iType == STORE_AMAZON) {
			uri = Uri.parse("amzn://apps/android?p=" + MyApplication.getContext().getPackageName());
		} else if (iType == STORE_XIAOMI) {
			uri = Uri.parse("market://details?id=" + MyApplication.getContext().getPackageName());
		}

		return uri;
	}

	public Uri getMarketUri(String aPackageName) {
		Uri uri = null;
		if (iType == STORE_GOOGLE) {
			uri = Uri.parse("market://details?id=" + aPackageName);
		} else if (iType == STORE_SAMSUNG) {
			uri = Uri.parse("samsungapps://ProductDetail/" + aPackageName);
		} else if (iType == STORE_TSTORE) {
			uri = Uri.parse("market://details?id=" + aPackageName);
		} else if (iType == STORE_AMAZON) {
			uri = Uri.parse("amzn://apps/android?p=" + aPackageName);
		} else if (iType == STORE_XIAOMI) {
			uri = Uri.parse("market://details?id=" + aPackageName);
		}

		return uri;
	}

	/**
	 * Every type other than STORE_SAMSUNG falls through to VERSION_GOOGLE, and both constants hold
	 * the same text, so every type yields the same label.
	 */
	public String getVersionType() {
		String version = "";

		if (iType == STORE_GOOGLE) {
			version = VERSION_GOOGLE;
		} else if (iType == STORE_SAMSUNG) {
			version = VERSION_SAMSUNG;
		} else {
			version = VERSION_GOOGLE;
		}

		return version;
	}

	public void setCrashlyticsMarket() {
		// The key is recorded only if this is called after Fabric has been initialized.
		if (!Fabric.isInitialized()) {
			return;
		}

		if (iType == STORE_GOOGLE) {
			Crashlytics.setString("market", "google");
		} else if (iType == STORE_SAMSUNG) {
			Crashlytics.setString("market", "samsung");
		} else if (iType == STORE_TSTORE) {
			Crashlytics.setString("market", "tstore");
		} else if (iType == STORE_AMAZON) {
			Crashlytics.setString("market", "amazon");
		} else if (iType == STORE_XIAOMI) {
			Crashlytics.setString("market", "xiaomi");
		}
	}
}
