package com.Prirofen.Prirofen.Models.Adapters;

import com.kakao.auth.KakaoAdapter;

/**
 * The app's settings for the Kakao SDK, handed to KakaoSDK.init in MyApplication.onCreate; the
 * SDK asks it nothing beyond the defaults.
 */
public class KakaoSDKAdapter extends KakaoAdapter {
}
