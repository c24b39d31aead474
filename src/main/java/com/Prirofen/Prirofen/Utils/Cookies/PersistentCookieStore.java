/*
 * All lookups are handed to the JDK's in-memory store in mStore, while mSaved mirrors every stored
 * cookie as JSON. The constructor's load fills both from SharedPreferences. Every add, remove and
 * removeAll updates both and then calls save, which rewrites the whole JSON array. Expired entries
 * are dropped on both save and load, so the saved list never grows with dead cookies. All public
 * methods synchronize on this store, so mStore and mSaved always change together.
 */
package com.Prirofen.Prirofen.Utils.Cookies;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that also keeps every cookie in SharedPreferences, so the session cookie survives
 * an app restart. Matching is left to the JDK's in-memory store; this class only saves and
 * restores it.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEY_COOKIES = "cookies";

    /**
     * The JDK's own store handles domain and path matching and leaves out expired cookies in get.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPreferences;
    /**
     * Each stored cookie with what is saved for it: its URI and an absolute expiry time.
     */
    private final Map<HttpCookie, JSONObject> mSaved = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // HttpCookie equality is by name, domain and path. A LinkedHashMap put on an equal key
        // keeps the old key object, so removing first makes sure the newest cookie object is the
        // one kept.
        mSaved.remove(cookie);
        // max-age 0 deletes the cookie, so it is not saved again.
        if (cookie.getMaxAge() != 0) {
            try {
                mSaved.put(cookie, toJson(uri, cookie));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs even when the cookie was not saved again, so a deletion through max-age 0 is
        // also written out.
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = mStore.remove(uri, cookie);
        // The cookie leaves the saved list even when mStore did not hold it.
        mSaved.remove(cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = mStore.removeAll();
        mSaved.clear();
        save();
        return removed;
    }

    private JSONObject toJson(URI uri, HttpCookie cookie) throws JSONException {
        JSONObject json = new JSONObject();
        // When org.json is given a null value, it drops the key. load's isNull checks then read a
        // missing key as null.
        json.put("uri", uri == null ? null : uri.toString());
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        json.put("secure", cookie.getSecure());
        json.put("version", cookie.getVersion());
        // -1 keeps a session cookie without an end.
        long maxAge = cookie.getMaxAge();
        // Worked example: max-age 3600 added at time T is saved with expiry T + 3,600,000 ms.
        json.put("expiry", maxAge > 0 ? System.currentTimeMillis() + maxAge * 1000 : -1);
        return json;
    }

    private void save() {
        JSONArray array = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject json : mSaved.values()) {
            long expiry = json.optLong("expiry", -1);
            // A cookie whose expiry has passed is dropped from the array, but it stays in mSaved
            // until it is removed or replaced.
            if (expiry < 0 || expiry > now) {
                array.put(json);
            }
        }
        // The apply call writes to disk in the background and never blocks the caller.
        mPreferences.edit().putString(KEY_COOKIES, array.toString()).apply();
    }

    private void load() {
        String saved = mPreferences.getString(KEY_COOKIES, null);
        if (saved == null) {
            return;
        }

        try {
            JSONArray array = new JSONArray(saved);
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                long expiry = json.optLong("expiry", -1);
                // An expiry of exactly now already counts as expired. An expiry of -1 never
                // expires.
                if (expiry >= 0 && expiry <= now) {
                    continue;
                }

                HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value", ""));
                if (!json.isNull("domain")) cookie.setDomain(json.getString("domain"));
                if (!json.isNull("path")) cookie.setPath(json.getString("path"));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                // The max-age restarts from the load time. For example, an expiry 90,000 ms ahead
                // gives max-age 90 seconds.
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);

                // A null URI is allowed because it was saved that way, and the JDK store files
                // such cookies by domain only.
                URI uri = json.isNull("uri") ? null : new URI(json.getString("uri"));
                mStore.add(uri, cookie);
                // The loaded JSON is kept as it is, so the absolute expiry does not drift across
                // restarts.
                mSaved.put(cookie, json);
            }
        } catch (Exception e) {
            // An unreadable entry drops the rest; the next login saves a fresh session.
            e.printStackTrace();
        }
    }
}
