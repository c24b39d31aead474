// Stand-in for Kakao's KakaoAdapter (Kakao SDK; not served here): the base of the app's adapter handed to KakaoSDK.init.
package com.kakao.auth;

public abstract class KakaoAdapter {
}
