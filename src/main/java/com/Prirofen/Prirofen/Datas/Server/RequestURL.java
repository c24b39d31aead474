/*
 * Builds each server endpoint address by joining a path to one of two base addresses returned by
 * AppInfo. Servlet and file-upload paths use getRequestURL(), and the API paths use
 * getRequestSpringURL(). These values are not compile-time constants, so they are computed once,
 * when the class is initialized. Whatever AppInfo returns at that moment stays fixed for the life
 * of the process, so AppInfo must be ready to answer before any of these fields is first read.
 */
package com.Prirofen.Prirofen.Datas.Server;

import com.Prirofen.Prirofen.Utils.AppInfo;

/**
 * This is RequestURL Data
 */
public class RequestURL {

    // Server URL
    public static final String BASE_URL = "https://app.kidsart.example/";
    /**
     * The four literal addresses are compile-time constants and are inlined where they are used,
     * so reading them does not initialize this class. They come in two pairs, BASE_URL/DEBUG_URL
     * and BASE_URL_SPRING/DEBUG_URL_SPRING, and nothing in this class chooses between them.
     */
    public static final String DEBUG_URL = "https://dev.kidsart.example/";
    public static final String BASE_URL_SPRING = "https://www.kidsart.example/";
    public static final String DEBUG_URL_SPRING = "https://dvs.kidsart.example/";

    // Servlet URL
    public static final String APP = AppInfo.getRequestURL() + "AppServlet";
    /**
     * Paths are joined by plain concatenation, so each base address must end with a slash; a base
     * ending in / followed by ContestServlet gives a well-formed address.
     */
    public static final String CONTEST = AppInfo.getRequestURL() + "ContestServlet";
    public static final String EXHIBITION = AppInfo.getRequestURL() + "ExhibitionServlet";
    public static final String GALLERY = AppInfo.getRequestURL() + "GalleryServlet";
    public static final String MEMBER = AppInfo.getRequestURL() + "MemberServlet";
    public static final String PROFILE = AppInfo.getRequestURL() + "ProfileServlet";
    public static final String RESOURCE = AppInfo.getRequestURL() + "ResourceServlet";
    public static final String FRIENDS = AppInfo.getRequestURL() + "FriendsServlet";
    public static final String CARD = AppInfo.getRequestURL() + "CardServlet";
    public static final String EMOTICON = AppInfo.getRequestURL() + "EmoticonServlet";
    public static final String TRACE = AppInfo.getRequestURL() + "TraceServlet";
    public static final String GUESTBOOK = AppInfo.getRequestURL() + "GuestBookServlet";
    public static final String MAINTEME = AppInfo.getRequestURL() + "MainThemeServlet";
    public static final String TOON = AppInfo.getRequestURL() + "ToonServlet";
    public static final String TOON_CONTEST = AppInfo.getRequestURL() + "ToonContestServlet";

    // FileServlet URL
    public static final String PROFILE_IMAGE_UPLOAD = AppInfo.getRequestURL() + "MemberProfileImage";
    /**
     * These upload endpoints use the servlet base, not the API base, while PROFILE_COVER_UPLOAD
     * below uses the API base.
     */
    public static final String EXHIBITION_PICTURE_UPLOAD = AppInfo.getRequestURL() + "ExhibitionPicture";
    public static final String CARD_SOUND_UPLOAD = AppInfo.getRequestURL() + "CardSound";
    public static final String PROFILE_SOUND_UPLOAD = AppInfo.getRequestURL() + "ProfileSound";
    public static final String TIME_LOG = AppInfo.getRequestURL() + "TimeLog";

    // ServerService URL
    public static final String LOGIN = AppInfo.getRequestSpringURL() + "API/Member/Login";
    /**
     * For example, the API base followed by API/Member/LoginCheck gives the login-check address.
     */
    public static final String LOGIN_CHECK = AppInfo.getRequestSpringURL() + "API/Member/LoginCheck";
    public static final String MEMBER_CHECK = AppInfo.getRequestSpringURL() + "API/Membership/Check";
    public static final String MEMBER_AUTHORIZE = AppInfo.getRequestSpringURL() + "API/Membership/Prirofen/ID/Authorize";
    public static final String ID_CHECK = AppInfo.getRequestSpringURL() + "API/Membership/Prirofen/ID/Check";
    public static final String ID_CREATE = AppInfo.getRequestSpringURL() + "API/Membership/Prirofen/ID/Create";
    public static final String SIGN_LOGIN = AppInfo.getRequestSpringURL() + "API/Membership/Prirofen/Login";

    public static final String RSA = AppInfo.getRequestSpringURL() + "API/RSA/MyKey";

    public static final String PROFILE_COVER_UPLOAD = AppInfo.getRequestSpringURL() + "API/Profile/Cover";
    /**
     * This has the same address as PROFILE_COVER_UPLOAD, so the two differ only in how a caller
     * uses them.
     */
    public static final String PROFILE_COVER_GET = AppInfo.getRequestSpringURL() + "API/Profile/Cover";

    public static final String AVATAR_PARTS = AppInfo.getRequestSpringURL() + "API/Avatar/Parts";
    public static final String AVATAR_BASIC = AppInfo.getRequestSpringURL() + "API/Avatar/Basic";
    public static final String AVATAR_PREMIUM = AppInfo.getRequestSpringURL() + "API/Avatar/Premium";
    public static final String AVATAR_SET_CONTAINER = AppInfo.getRequestSpringURL() + "API/Avatar/SetContainer";
    public static final String AVATAR_SET_DETAIL = AppInfo.getRequestSpringURL() + "API/Avatar/SetDetail";
    public static final String AVATAR_COLOR_CONTAINER = AppInfo.getRequestSpringURL() + "API/Avatar/ColorContainer";
    public static final String AVATAR_COLOR_DETAIL = AppInfo.getRequestSpringURL() + "API/Avatar/ColorDetail";
    public static final String AVATAR_CLOSET = AppInfo.getRequestSpringURL() + "API/Avatar/Closet";
    public static final String AVATAR_SAVE = AppInfo.getRequestSpringURL() + "API/Avatar/Save";
    /**
     * This address ends in View, not Get.
     */
    public static final String AVATAR_GET = AppInfo.getRequestSpringURL() + "API/Avatar/View";
    /**
     * Each Selected entry adds /Selected to its matching base path, for example API/Avatar/Basic
     * becomes API/Avatar/Basic/Selected.
     */
    public static final String AVATAR_BASIC_SELECTED = AppInfo.getRequestSpringURL() + "API/Avatar/Basic/Selected";
    public static final String AVATAR_COLOR_CONTAINER_SELECTED = AppInfo.getRequestSpringURL() + "API/Avatar/ColorContainer/Selected";
    public static final String AVATAR_COLOR_DETAIL_SELECTED = AppInfo.getRequestSpringURL() + "API/Avatar/ColorDetail/Selected";
    public static final String AVATAR_PREMIUM_SELECTED = AppInfo.getRequestSpringURL() + "API/Avatar/Premium/Selected";
    public static final String AVATAR_SET_CONTAINER_SELECTED = AppInfo.getRequestSpringURL() + "API/Avatar/SetContainer/Selected";
}
