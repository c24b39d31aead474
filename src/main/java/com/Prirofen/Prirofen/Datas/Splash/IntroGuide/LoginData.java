/*
 * Groups the string constants used by login: the login-type identifiers, the email-authentication
 * status labels, and the Weibo app key, redirect address and requested permission scope.
 */
package com.Prirofen.Prirofen.Datas.Splash.IntroGuide;

public class LoginData {
    /**
     * These values are matched as exact strings, and their case differs: the Facebook and Google
     * types are capitalized while the others are lower case.
     */
    public static final String LOGIN_TYPE_PRIROFEN = "prirofen";
    public static final String LOGIN_TYPE_EMAIL = "email";
    public static final String LOGIN_TYPE_FACEBOOK = "Facebook";
    public static final String LOGIN_TYPE_GOOGLE = "Google";
    public static final String LOGIN_TYPE_WEIBO = "weibo";
    public static final String LOGIN_TYPE_KAKAO = "kakao";

    //status list
    public static final String EMAIL_AUTH_COMPLETED = "인증완료";
    public static final String EMAIL_NEW_SEND = "신규 메일 발송";
    public static final String EMAIL_CHANGE_SEND = "이메일 변경 발송";
    public static final String EMAIL_CHANGE_KEY_NEED = "키 변경 필요함";
    public static final String EMAIL_ANOTHER = "다른 단말기 인증중";
    public static final String EMAIL_DELAY = "대기";
    public static final String EMAIL_SEND = "메일 전송";
    public static final String EMAIL_RE_SEND = "메일 재전송";
    public static final String EMAIL_CHANGE_SEND_ERROR = "이메일 변경 실패";
    public static final String EMAIL_NEW_USER_NO = "신규 인증 불가";
    //weibo
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "http://www.sina.com";
    /**
     * The scope is one comma-separated list of permission names.
     */
    public static final String WEIBO_SCOPE = "email,friendships_groups_read";
}
