// Stand-in for KakaoSDK (Kakao SDK; not served here): keeps the app's adapter.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
