/*
 * Holds fixed absolute web addresses for pages shown in a web view, with separate English variants
 * for the privacy policy and terms pages.
 */
package com.Prirofen.Prirofen.Datas.Main.Webview;

/**
 * This is WebviewUrl Data
 */
public class WebviewUrl {

    // Webview Type
    public static final String URL_PRIVACY_POLICY = "https://app.kidsart.example/privacyPolicy.jsp";
    public static final String URL_PRIVACY_POLICY_ENG = "https://app.kidsart.example/privacyPolicyEN.jsp";
    public static final String URL_SAMSUNG_PRIVACY_POLICY = "https://app.kidsart.example/samsungPrivacyPolicy.jsp";
    public static final String URL_TERMS = "https://app.kidsart.example/termsAndConditions.jsp";
    public static final String URL_TERMS_ENG = "https://app.kidsart.example/termsAndConditionsEN.jsp";
    /**
     * This address already carries an os=android query parameter, so any further parameters must
     * be joined with & rather than ?.
     */
    public static final String URL_NOTICE = "https://app.kidsart.example/noticeList.jsp?os=android";
    public static final String URL_ANALYTICS = "https://app.kidsart.example/analysis.jsp";
    /**
     * Unlike the other entries, this one points to an external social network page rather than the
     * app's own host.
     */
    public static final String URL_PRIROFEN_FACEBOOK = "https://www.facebook.com/kidsartpage";
}
