/*
 * Encrypts a string's UTF-8 bytes with an RSA public key and PKCS#1 v1.5 padding. The key can be
 * given as X.509 DER bytes, as Base64 X.509 text, or as a modulus and exponent. A singleton
 * instance also fetches the server's public key on a background thread and passes the response
 * text to a registered listener. The listener is read only when the response arrives, so it must
 * be set by then. byteToBase64String turns the resulting ciphertext into URL-safe Base64 text.
 */
package com.Prirofen.Prirofen.Utils.RSA;

import android.util.Base64;

import com.Prirofen.Prirofen.Models.Server.Rsa.RsaRequest;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {

    private static RSA mInstance;

    public static RSA getInstance()
    {
        if(mInstance == null)
            mInstance = new RSA();

        return mInstance;
    }

    private OnResultListListener mListener = null;

    /**
     * Called on the worker thread started by getPublicKeyRequest, not on the UI thread, with the
     * raw response text.
     */
    public interface OnResultListListener{
        void onResult(String result);
    }

    public void setOnResultListListener(OnResultListListener mListener)
    {
        this.mListener = mListener;
    }

    private RSA() {}

    /**
     * 공개키를 지정해서 String형 원문의 바이트배열을 암호화
     *
     * @param str           원문
     * @param publicKey     공개키 바이트배열
     */
    public static byte[] encrypt(String str, byte[] publicKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey);
        Key pubKey = keyFactory.generatePublic(publicKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(str.getBytes("utf-8"));
    }

    /**
     * 공개키를 지정해서 String형 원문의 바이트배열을 암호화
     *
     * @param str           원문
     * @param publicKey     공개키 Base64String
     */
    public static byte[] encrypt(String str, String publicKey) throws Exception {

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        // The string must be Base64 of X.509 SubjectPublicKeyInfo bytes; after decoding, this
        // works the same as the byte-array overload.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        Key pubKey = keyFactory.generatePublic(publicKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(str.getBytes("utf-8"));
    }

    /**
     * 공개키생성 모듈러스와 지수를 이용하여 String형 원문의 바이트배열을 암호화
     *
     * @param str           원문
     * @param modulus       modulus
     * @param exponent      exponent
     */
    public static byte[] encrypt(String str, BigInteger modulus, BigInteger exponent) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        Key pubKey = keyFactory.generatePublic(publicKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(str.getBytes("utf-8"));
    }



    public String byteToBase64String(byte[] data)
    {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP leaves out line breaks, so the
        // result stays on one line.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }


    // 공개키 서버요청
    public void getPublicKeyRequest()
    {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RsaRequest mRequest = new RsaRequest();
                    String mResult = null;
                    try {
                        // If the request throws, the exception is only printed and the listener is
                        // never called.
                        mResult = mRequest.run();
                        if(mListener != null)
                            mListener.onResult(mResult);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch(InternalError e)
        {
            e.printStackTrace();
        }
    }
}
