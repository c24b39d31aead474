/*
 * Keeps one OkHttpClient for the whole app, wired to a cookie manager backed by a
 * PersistentCookieStore, so cookies received by one request are sent on later ones. The single
 * manager is created on first use. Its constructor prepares the store and the manager before the
 * client is built, and getOkhttpClient builds the client only if it is missing.
 */
package com.Prirofen.Prirofen.Utils.Network;

import com.Prirofen.Prirofen.Utils.Cookies.PersistentCookieStore;
import com.Prirofen.Prirofen.Utils.MyApplication;

import java.net.CookieManager;
import java.net.CookiePolicy;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

/**
 * OkhttpClient 를 전역적으로 잡아주기 위해서 호출해주는 class
 */
public class OkhttpClientManager
{
    private static OkhttpClientManager mInstance = null;

    PersistentCookieStore cookieStore;
    /**
     * Accepts cookies from every server, because of the ACCEPT_ALL policy.
     */
    CookieManager cookieManager;



    private OkHttpClient mClient;

    /* Class Method */
    /*****************************************************************
     * Get instance manager
     *****************************************************************/
    public static OkhttpClientManager getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new OkhttpClientManager();
        }

        return mInstance;
    }


    /*****************************************************************
     * Private constructor: sets up the cookie store and the client
     *****************************************************************/
    private OkhttpClientManager()
    {
        cookieStore = new PersistentCookieStore(MyApplication.getContext());
        cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        // init must follow the two lines above, because the client's cookie jar wraps
        // cookieManager.
        init();
    }

    public OkHttpClient getOkhttpClient()
    {
        // Once the client exists this call does nothing, so every caller gets the same client.
        init();

        return mClient;
    }


    /*******************************************************************
     * 초기화 함수
     *******************************************************************/
    private void init()
    {
        if(mClient == null)
        {
            mClient = new OkHttpClient().newBuilder()
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .build();
        }

    }
}
