/*
 * Logs the member in with an RSA-encrypted secret and checks whether a server session still
 * exists, reporting the outcome to one registered listener. goLogin registers a callback with RSA
 * and asks it for a public key. When that callback gets a result, the stored secret key is
 * encrypted with it, Base64 encoded, and sent with the access key on a background thread.
 * loginCheckRequest asks the server for the session state on its own thread and falls back to
 * goLogin when the answer is not "true". A shared counter caps how many login requests go out
 * until it is cleared.
 */
package com.Prirofen.Prirofen.Utils.Login;

import com.Prirofen.Prirofen.Models.Server.Member.LoginCheckRequest;
import com.Prirofen.Prirofen.Models.Server.Member.MemberLoginRequest;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.RSA.RSA;

import okhttp3.Response;

public class Login
{
    private static final int SESSION_TRY_COUNT = 5;
    private static Login mInstance = null;
    private OnLoginResultListener mListener;
    /**
     * Counts login requests started since the last reset; memberLoginRequest raises it, and
     * reaching SESSION_TRY_COUNT resets it to zero instead of sending.
     */
    private int iSessionTryCount = 0;

    private Login()
    {
        iSessionTryCount = 0;
    }

    public static Login getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new Login();
        }

        return mInstance;
    }

    public void setOnLoginResultListener(OnLoginResultListener listener)
    {
        mListener = listener;
    }

    public void goLogin()
    {
        // The callback is set on the shared RSA instance before the key request, so the result has
        // somewhere to go.
        RSA.getInstance().setOnResultListListener(new RSA.OnResultListListener()
        {
            @Override
            public void onResult(String result)
            {
                try
                {
                    // The string passed to onResult is the key that the stored secret key is
                    // encrypted with.
                    byte[] data = RSA.encrypt(AppProperty.getInstance().getKey().secretKey, result);
                    final String secretkey = RSA.getInstance().byteToBase64String(data);

                    // Worked example: at counts 0 to 4 a request is sent; on the sixth pass the
                    // count is 5, so nothing is sent, the count returns to 0 and the listener is
                    // not called.
                    if(Login.this.iSessionTryCount < SESSION_TRY_COUNT)
                        memberLoginRequest(AppProperty.getInstance().getKey().accessKey, secretkey);
                    else
                        iSessionTryCount = 0;

                } catch (Exception e)
                {
                    e.printStackTrace();
                    // A null result tells the listener the login failed.
                    if(mListener != null)
                        mListener.onResult(null);
                }
            }
        });

        RSA.getInstance().getPublicKeyRequest();
    }

    private void memberLoginRequest(final String accessKey, final String secretKey)
    {
        try
        {
            Thread td = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    MemberLoginRequest request = new MemberLoginRequest(accessKey, secretKey);
                    try {
                        Response response = request.run();

                        // The body is read as text and passed on unparsed.
                        String result = response.body().string();

                        if(mListener != null)
                            mListener.onResult(result);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mListener != null)
                            mListener.onResult(null);
                    }
                }
            });

            td.start();
        }catch(InternalError e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The count rises in the finally block, so it goes up even when the thread could not
            // be started.
            iSessionTryCount++;
        }
    }

    public void loginCheckRequest()
    {
        try
        {
            Thread td = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    LoginCheckRequest request = new LoginCheckRequest();
                    try {
                        String result = request.run();

                        // Only a "true" reply, in any letter case, counts as a live session.
                        if("true".equalsIgnoreCase(result)) // Session 이 있을 경우.
                        {
                            if(mListener != null)
                                mListener.onResult(result);
                        }
                        else // Session 이 없으면 다시 로그인.
                        {
                            // Without a session a fresh login is started, and the listener hears
                            // only that login's result.
                            goLogin();
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        if(mListener != null)
                            mListener.onResult(null);
                    }
                }
            });

            td.start();
        }catch(InternalError e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Resets the attempt limit so the next goLogin can send requests again.
     */
    public void clearSessionCount()
    {
        iSessionTryCount = 0;
    }
    public int getSessionCount()
    {
        return iSessionTryCount;
    }

    public interface OnLoginResultListener
    {
        void onResult(String result);
    }
}
