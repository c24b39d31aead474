/*
 * Keeps app settings and session values in one private SharedPreferences file behind a single
 * instance obtained from getInstance. Each setter puts the value into an in-memory field, queues
 * it on one shared editor and commits at once. Getters either return the field when it holds a
 * non-default value or read the file again, and many getters always read the file. The key pair
 * and the local push object are also held in memory, the latter stored as Gson JSON. The request
 * counter's key is rebuilt from the current date by setToday before every read and write, so each
 * day keeps its own count.
 */
package com.Prirofen.Prirofen.Utils.PropertyManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 싱글톤 애플리케이션 속성 관리자
 */
public class AppProperty {
    /**
     * Name of the preferences file; MODE_PRIVATE keeps it readable only by this app.
     */
    public static final String APP_PREFS = "AppProperty";

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AppProperty mInstance = null;
    /**
     * Field initializers run inside the constructor, so MyApplication.getContext() must already
     * return a context before the first getInstance call.
     */
    private SharedPreferences mSharedPreferences = MyApplication.getContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    /**
     * One editor is reused by every setter and remove method; each commit writes all changes
     * queued on it since the last commit and blocks until the write finishes.
     */
    private SharedPreferences.Editor mEditor = mSharedPreferences.edit();
    /**
     * Used only to turn LocalPush into JSON and back in setLocalPush and getLocalPush.
     */
    private Gson mGson = new Gson();

    /**
     * Null until setKeySet or getKey fills it; removeKeySet sets it back to null.
     */
    private KeySet mKeySet;                 //액세스키, 시크릿키
    /**
     * Null until setLocalPush is given an object or getLocalPush finds stored JSON.
     */
    private LocalPush mLocalPush;


    /**
     * Static and non-final because setToday overwrites it, and the new value is shared for the
     * rest of the process; both counter accessors call setToday first, so this initial literal is
     * never the key they use, and counts saved under earlier days' keys stay in the file.
     */
    private static String PREF_FIELD_LIMITED_REQUEST_COUNT = "limitedRequestCount";   //인증 코드 요청 횟수 키, setToday()에서 오늘 날짜(yyyyMMdd)로 바뀜

    private static final String PREF_FIELD_GUIDE_POSITION       = "GuidePosition";      //드로잉 모드 가이드 페이지 index
    private static final String PREF_FIELD_DRAWING_COUNTRY      = "drawingCountry";     //드로잉 모드에서 첫 화면에 노출할 국가 PK
    private static final String PREF_FIELD_INSTALL_DATE         = "Date";               //설치 날짜
    private static final String PREF_FIELD_AUTHORIZED           = "authorized";         //미리 받아놓은 권한 체크
    private static final String PREF_FIELD_POPUP_TIME           = "popupTime";          //메인 팝업에서 숨김 시작 시간.
    private static final String PREF_FIELD_POPUP_PK             = "popupPk";            //메인 팝업에서 숨김 팝업의 PK
    private static final String PREF_FIELD_POPUP_MAIN_CREATE_TIME = "popupMainCreateTime";     //메인 팝업이 마지막으로 생성된 시간
    private static final String PREF_FIELD_EAMIL                = "email";              //로그인 이메일
    private static final String INIT_STATE                      = "InitState";          //로그인에 필요한 초기화 상태 값
    private static final String USER_NICKNAME                   = "UserNickname";       //사용자가 등록한 닉네임
    private static final String LOGIN_PROCESS                   = "LoginProcess";       //로그인 프로세스
    private static final String LOGIN_TYPE                      = "LoginType";          //사용자의 로그인 타입
    private static final String ACCESS_KEY                      = "AccessKey";          //접근 Key
    private static final String SECRET_KEY                      = "SecretKey";          //시크릿 Key
    private static final String USER_CHARACTER                  = "UserCharacter";      //사용자가 등록한 캐릭터
    private static final String PREF_FIELD_BGM_VOLUME           = "BGMVolume";          //사용자가 설정한 BGM 볼륨
    private static final String PREF_FIELD_SFX_VOLUME           = "SFXVolume";          //사용자가 설정한 SFX 볼륨
    private static final String PREF_FIELD_PROFILE_ONE_HEIGHT   = "profileOneHeight";   //프로필 페이지 각 아이템 별 높이 값
    private static final String PREF_FIELD_PROFILE_START_TYPE   = "profileStartType";
    private static final String PREF_FIELD_NATIONAL_FLAG        = "nationalFlag";       //국가 국기
    private static final String PREF_FIELD_PUSH_ON              = "pushOn";             //푸시 설정 상태값
    private static final String PREF_FIELD_FRIEND_LIST_TIME     = "friendListTime";
    private static final String PREF_FIELD_CAMERA_URL           = "cameraUrl";
    private static final String PREF_FIELD_FIRST_INSTALL        = "firstInstall";       //첫 설치인지
    private static final String PREF_FIELD_IS_START_MY          = "startMy";            //첫 시작이 마이화면인지
    private static final String PREF_FIELD_IS_SELECT_CARD       = "isSelectCard";
    private static final String PREF_FIELD_COOKIE = "cookie";

    private static final String PREF_FIELD_NEW_PARENT_DRAWING = "parentDrawing";
    private static final String PREF_FIELD_NEW_PARENT_PHOTOS = "parentPhotos";
    private static final String PREF_FIELD_NEW_PARENT_COLLECTINGS = "parentCollecting";
    private static final String PREF_FIELD_NEW_PARENT_DRAWING_CARD = "parentDrawingCard";
    private static final String PREF_FIELD_IS_ALREADY_GUIDE = "alreadyGuide";

    private static final String PREF_FIELD_XIAOMI_PUSH = "miPush";          //샤오미폰 사용자 푸시 키
    private static final String PREF_FIELD_NEW_MESSAGE = "newMessage";      //새로운 메세지가 있는지 확인하기 위해
    private static final String PREF_FIELD_USERPK = "userPK";               //사용자의 PK
    private static final String PREF_FIELD_FIRST_GUIDE = "firstGuide";      //드로잉 페이지의 가이드를 확인

    private static final String PREF_FIELD_LOCALPUSH = "localPush";         //로컬 푸시
    private static final String PREF_FIELD_FAVORIT_CRAYON = "favoritCrayon";            //사용자가 가장 선호하는 크레용 색깔.
    private static final String PREF_FIELD_REVIEW_DRAWING = "reivewDrawing";
    private static final String PREF_FIELD_REVIEW_LIKE = "reivewLike";
    private static final String PREF_FIELD_REVIEW_ALREADY = "reivewAlready";

    private static final String PREF_FIELD_IS_ERROR_SAVE_DRAWING = "isErrorSaveDrawing";     //드로잉 저장 중 오류가 있었는지
    private static final String PREF_FIELD_SOUND_ON_OFF = "soundOnOff";         //사운드를 켜주고, 꺼주는 설정 값

    /**
     * Integer caches use 0 to mean not loaded, so when the stored value is itself 0 the getter
     * reads the file on every call.
     */
    private int iInitState;
    private int iUserCharacter;
    private int iProfileOneHeight;
    private int iProfileStartType;
    private int iGuidePosition;
    private int iCountryPk;
    private int iUserPk;
    private int iPopupPk;
    private int iReviewDrawing;
    private int iReviewLike;

    /**
     * Both volume getters overwrite these from the file on each call, so they are never returned
     * from memory.
     */
    private float fBGMVolume;
    private float fSFXVolume;

    /**
     * Long caches share the 0 sentinel of the int fields: a stored 0 is re-read on every call.
     */
    private long lPopupTime;
    private long lFriendListTime;
    private long lDate;
    private long lPopupMainCreateTime;

    /**
     * Setters assign these, but every boolean getter reads the file on each call, so the fields
     * only mirror the last value written or read.
     */
    private boolean isLoginProcess;
    private boolean bPushOn;
    private boolean bFirstInstall;
    private boolean bIsStartMy;
    private boolean bIsSelectCard;
    private boolean bIsAlreadyGuide;
    private boolean bIsNewForDrawing;
    private boolean bIsNewForPhotos;
    private boolean bIsNewForCollecting;
    private boolean bIsNewForDrawingCard;
    private boolean bIsNewForMessage;
    private boolean bFirstGuide;
    private boolean bIsAuthorized;
    private boolean bIsErrorSaveDrawing;
    private boolean bIsReviewAlready;
    private boolean bIsSoundOnOff;

    /**
     * String caches use null to mean not loaded; while a key is absent, the getter reads the file
     * each time and gets null.
     */
    private String sUserNickname;
    private String sLoginType;
    private String sEmail;
    private String sFlag;
    private String sCameraUrl;
    private String sMipush;
    private String sFavoritCrayon;

    /**
     * Holds the same set object passed to setCookiess or returned by the file, not a separate copy
     * made here.
     */
    private HashSet<String> hCookies;

    /**
     * Creates the instance on first use; the private constructor keeps this the only way to get
     * one.
     */
    public static AppProperty getInstance() {
        if(mInstance == null) {
            mInstance = new AppProperty();
        }
        return mInstance;
    }

    private AppProperty() {

    }

    /**
     * keySet must not be null because both of its fields are read here. The reference itself is
     * cached, so later edits to its fields show up in getKey but reach the file only when
     * setKeySet is called again.
     */
    public void setKeySet(KeySet keySet) {
        mKeySet = keySet;
        mEditor.putString(ACCESS_KEY, mKeySet.accessKey);
        mEditor.putString(SECRET_KEY, mKeySet.secretKey);
        mEditor.commit();
    }

    /**
     * Codes go into the same file as every other setting, keyed directly by the email string;
     * getCodeAutorhization reads them back.
     */
    public void setCodeAuthorization(String strEmail, String strCode) {
        mEditor.putString(strEmail, strCode);
        mEditor.commit();
    }

    /**
     * setToday runs first so the count lands under today's key. For example, calling this with 3
     * means getLimitedRequestCount returns 3 for the rest of that day and 0 once the date changes.
     */
    public void setLimitedRequestCount(int iCount) {
        setToday();
        mEditor.putInt(PREF_FIELD_LIMITED_REQUEST_COUNT, iCount);
        mEditor.commit();
    }

    /**
     * After this, getKey no longer returns null; it builds a new KeySet whose two keys are both
     * null.
     */
    public void removeKeySet() {
        mKeySet = null;
        mEditor.remove(ACCESS_KEY);
        mEditor.remove(SECRET_KEY);
        mEditor.commit();
    }

    /**
     * A stored 0 still comes back from getInitState, because the fallback read finds 0 and the
     * default of 1 is used only when the key is absent.
     */
    public void setInitState(int state) {
        iInitState = state;
        mEditor.putInt(INIT_STATE, iInitState);
        mEditor.commit();
    }

    public void setUserNickname(String nick) {
        sUserNickname = nick;
        mEditor.putString(USER_NICKNAME, sUserNickname);
        mEditor.commit();
    }

    /**
     * The next getUserNickname finds no key and returns null.
     */
    public void removeUserNick() {
        sUserNickname = null;
        mEditor.remove(USER_NICKNAME);
        mEditor.commit();
    }

    public void setUserCharacter(int character) {
        iUserCharacter = character;
        mEditor.putInt(USER_CHARACTER, iUserCharacter);
        mEditor.commit();
    }

    /**
     * The field is written but never read; getLoginProcess always goes to the file.
     */
    public void setLoginProcess(boolean isProcess) {
        isLoginProcess = isProcess;
        mEditor.putBoolean(LOGIN_PROCESS, isProcess);
        mEditor.commit();
    }

    public void setLoginType(String type) {
        sLoginType = type;
        mEditor.putString(LOGIN_TYPE, sLoginType);
        mEditor.commit();
    }

    /**
     * The next getLoginType finds no key and returns null.
     */
    public void removeLoginType() {
        sLoginType = null;
        mEditor.remove(LOGIN_TYPE);
        mEditor.commit();
    }

    /**
     * If this was never called, getBGMVolume returns its default of 0.05.
     */
    public void setBGMVolume(float volume) {
        fBGMVolume = volume;
        mEditor.putFloat(PREF_FIELD_BGM_VOLUME, volume);
        mEditor.commit();
    }

    /**
     * If this was never called, getSFXVolume returns its default of 1.
     */
    public void setSFXVolume(float volume) {
        fSFXVolume = volume;
        mEditor.putFloat(PREF_FIELD_SFX_VOLUME, volume);
        mEditor.commit();
    }

    public void setEmail(String email) {
        sEmail = email;
        mEditor.putString(PREF_FIELD_EAMIL, sEmail);
        mEditor.commit();
    }

    /**
     * Read back by getPopupTime; a value of 0 is indistinguishable from never set.
     */
    public void setPopupTime(long time) {
        lPopupTime = time;
        mEditor.putLong(PREF_FIELD_POPUP_TIME, lPopupTime);
        mEditor.commit();
    }

    public void setPopupPk(int pk) {
        iPopupPk = pk;
        mEditor.putInt(PREF_FIELD_POPUP_PK, iPopupPk);
        mEditor.commit();
    }

    /**
     * Paired with getPopupMainCreateTime, which caches any non-zero value.
     */
    public void setPoupCreateTime(long time) {
        lPopupMainCreateTime = time;
        mEditor.putLong(PREF_FIELD_POPUP_MAIN_CREATE_TIME, lPopupMainCreateTime);
        mEditor.commit();
    }

    public void setProfileOneHeight(int iValue)  {
        iProfileOneHeight = iValue;
        mEditor.putInt(PREF_FIELD_PROFILE_ONE_HEIGHT, iValue);
        mEditor.commit();
    }

    public void setFlag(String flag) {
        sFlag = flag;
        mEditor.putString(PREF_FIELD_NATIONAL_FLAG, flag);
        mEditor.commit();
    }

    /**
     * getPushOn defaults to true, so push counts as on until this stores false.
     */
    public void setPushOn(boolean bState) {
        bPushOn = bState;
        mEditor.putBoolean(PREF_FIELD_PUSH_ON, bState);
        mEditor.commit();
    }

    public void setCameraUrl(String url) {
        sCameraUrl = url;
        mEditor.putString(PREF_FIELD_CAMERA_URL, url);
        mEditor.commit();
    }

    /**
     * getFirstInstall defaults to true, so an install counts as first until this stores false.
     */
    public void setFirstInstall(boolean isFirstInstall) {
        bFirstInstall = isFirstInstall;
        mEditor.putBoolean(PREF_FIELD_FIRST_INSTALL, isFirstInstall);
        mEditor.commit();
    }

    public void setIsStartMy(boolean isStartMy) {
        bIsStartMy = isStartMy;
        mEditor.putBoolean(PREF_FIELD_IS_START_MY, isStartMy);
        mEditor.commit();
    }

    /**
     * Stored under the key "Date" and read back by getDate, which defaults to 0.
     */
    public void setDate(long date) {
        lDate = date;
        mEditor.putLong(PREF_FIELD_INSTALL_DATE, date);
        mEditor.commit();
    }

    /**
     * Index 0 is also the getter's default, so storing 0 looks the same as never set.
     */
    public void setGuidePosition(int iPosition) {
        iGuidePosition = iPosition;
        mEditor.putInt(PREF_FIELD_GUIDE_POSITION, iGuidePosition);
        mEditor.commit();
    }

    public void setIsSelectCard(boolean isSelectCard) {
        bIsSelectCard = isSelectCard;
        mEditor.putBoolean(PREF_FIELD_IS_SELECT_CARD, bIsSelectCard);
        mEditor.commit();
    }

    public void setProfileStartType(int type) {
        iProfileStartType = type;
        mEditor.putInt(PREF_FIELD_PROFILE_START_TYPE, iProfileStartType);
        mEditor.commit();
    }

    /**
     * A country PK of 0 is also returned when nothing was stored.
     */
    public void setDrawingCountry(int contryPk) {
        iCountryPk = contryPk;
        mEditor.putInt(PREF_FIELD_DRAWING_COUNTRY, iCountryPk);
        mEditor.commit();
    }

    public void setIsAlreadyGuide(boolean isAlreadyGuide) {
        bIsAlreadyGuide = isAlreadyGuide;
        mEditor.putBoolean(PREF_FIELD_IS_ALREADY_GUIDE, isAlreadyGuide);
        mEditor.commit();
    }

    public void setIsNewForDrawing(boolean isNewForDrawing) {
        bIsNewForDrawing = isNewForDrawing;
        mEditor.putBoolean(PREF_FIELD_NEW_PARENT_DRAWING, isNewForDrawing);
        mEditor.commit();
    }

    public void setIsNewForPhotos(boolean isNewForPhotos) {
        bIsNewForPhotos = isNewForPhotos;
        mEditor.putBoolean(PREF_FIELD_NEW_PARENT_PHOTOS, isNewForPhotos);
        mEditor.commit();
    }

    public void setIsNewForCollecting(boolean isNewForCollecting) {
        bIsNewForCollecting = isNewForCollecting;
        mEditor.putBoolean(PREF_FIELD_NEW_PARENT_COLLECTINGS, isNewForCollecting);
        mEditor.commit();
    }

    public void setIsNewForDrawingCard(boolean isNewForDrawingCard) {
        bIsNewForDrawingCard = isNewForDrawingCard;
        mEditor.putBoolean(PREF_FIELD_NEW_PARENT_DRAWING_CARD, isNewForDrawingCard);
        mEditor.commit();
    }

    public void setMiPush(String miPushKey) {
        sMipush = miPushKey;
        mEditor.putString(PREF_FIELD_XIAOMI_PUSH, miPushKey);
        mEditor.commit();
    }

    public void setIsNewForMessage(boolean isNewForMessage) {
        bIsNewForMessage = isNewForMessage;
        mEditor.putBoolean(PREF_FIELD_NEW_MESSAGE, isNewForMessage);
        mEditor.commit();
    }

    /**
     * getUserPk returns 0 both for a stored 0 and when no PK was ever set.
     */
    public void setUserPK(int user_pk) {
        iUserPk = user_pk;
        mEditor.putInt(PREF_FIELD_USERPK, iUserPk);
        mEditor.commit();
    }

    public void setFriendListTime(long friendListTime) {
        lFriendListTime = friendListTime;
        mEditor.putLong(PREF_FIELD_FRIEND_LIST_TIME, lFriendListTime);
        mEditor.commit();
    }

    /**
     * Read back by getIsErrorSaveDraw, which defaults to false.
     */
    public void setIsErrorSaveDrawing(boolean isErrorSaveDraw) {
        bIsErrorSaveDrawing = isErrorSaveDraw;
        mEditor.putBoolean(PREF_FIELD_IS_ERROR_SAVE_DRAWING, isErrorSaveDraw);
        mEditor.commit();
    }

    /**
     * getFirstGuide defaults to true until this stores false.
     */
    public void setFirstGuide(boolean firstGuide) {
        bFirstGuide = firstGuide;
        mEditor.putBoolean(PREF_FIELD_FIRST_GUIDE, bFirstGuide);
        mEditor.commit();
    }

    /**
     * Only a non-null object is written. Passing null clears just the memory copy; the stored JSON
     * stays, so the next getLocalPush deserializes it again.
     */
    public void setLocalPush(LocalPush Obj) {
        mLocalPush = Obj;
        if(mLocalPush != null) {
            String strLocalPush = mGson.toJson(mLocalPush);
            mEditor.putString(PREF_FIELD_LOCALPUSH, strLocalPush);
            mEditor.commit();
        }
    }

    /**
     * Read back by getFavoritCrayon, which caches any non-null value.
     */
    public void setFavoritCrayon(String strColor) {
        sFavoritCrayon = strColor;
        mEditor.putString(PREF_FIELD_FAVORIT_CRAYON, sFavoritCrayon);
        mEditor.commit();
    }

    public void setbIsAuthorized(boolean isAuthorized) {
        bIsAuthorized = isAuthorized;
        mEditor.putBoolean(PREF_FIELD_AUTHORIZED, isAuthorized);
        mEditor.commit();
    }

    /**
     * getIsSoundOnOff defaults to true, so sound counts as on until this stores false.
     */
    public void setbIsSoundOnOff(boolean isSound) {
        bIsSoundOnOff = isSound;
        mEditor.putBoolean(PREF_FIELD_SOUND_ON_OFF, isSound);
        mEditor.commit();
    }

    /**
     * Deserializes the stored JSON once, caches the object and then returns that same object;
     * returns null when nothing was ever stored.
     */
    public LocalPush getLocalPush() {
        if(mLocalPush != null)
            return mLocalPush;
        else {
            String strLocalPush = mSharedPreferences.getString(PREF_FIELD_LOCALPUSH, null);
            if (strLocalPush != null) {
                mLocalPush = mGson.fromJson(strLocalPush, LocalPush.class);
            }
            return mLocalPush;
        }
    }

    /**
     * Read by getReivewDrawing; 0 means nothing was stored or the stored value is 0.
     */
    public void setReviewDrawing(int reviewDrawing) {
        iReviewDrawing = reviewDrawing;
        mEditor.putInt(PREF_FIELD_REVIEW_DRAWING, iReviewDrawing);
        mEditor.commit();
    }

    public void setReviewLike(int reviewLike) {
        iReviewLike = reviewLike;
        mEditor.putInt(PREF_FIELD_REVIEW_LIKE, iReviewLike);

        mEditor.commit();
    }

    /**
     * Read by getReviewAlready, which defaults to false.
     */
    public void setReviewAlready(boolean reviewAlready) {
        bIsReviewAlready = reviewAlready;
        mEditor.putBoolean(PREF_FIELD_REVIEW_ALREADY, reviewAlready);
        mEditor.commit();
    }

    /**
     * The set passed in is kept as the cached copy, so getCookies returns that same object until
     * the process restarts.
     */
    public void setCookiess(HashSet<String> cookies) {
        hCookies = cookies;
        mEditor.putStringSet(PREF_FIELD_COOKIE, hCookies);
        mEditor.commit();
    }

    /**
     * Returns null while no key has been stored; the value is cached once found.
     */
    public String getMiPush() {
        if(sMipush != null) {
            return sMipush;
        } else {
            sMipush = mSharedPreferences.getString(PREF_FIELD_XIAOMI_PUSH, null);
            return sMipush;
        }
    }

    /**
     * When nothing is cached, builds a KeySet from the stored strings, using null for any that are
     * missing, and caches it. Later calls return that object even if both keys are null.
     */
    public KeySet getKey() {
        if (mKeySet != null) {
            return mKeySet;
        } else {
            mKeySet = new KeySet();
            mKeySet.accessKey = mSharedPreferences.getString(ACCESS_KEY, null);
            mKeySet.secretKey = mSharedPreferences.getString(SECRET_KEY, null);
            return mKeySet;
        }
    }

    /**
     * Defaults to 1 when the key was never written.
     */
    public int getInitState() {
        if (iInitState != 0) {
            return iInitState;
        } else {
            iInitState = mSharedPreferences.getInt(INIT_STATE, 1);
            return iInitState;
        }
    }

    public String getUserNickname() {
        if (sUserNickname != null) {
            return sUserNickname;
        } else {
            sUserNickname = mSharedPreferences.getString(USER_NICKNAME, null);
            return sUserNickname;
        }
    }

    /**
     * Reads the file on every call and defaults to false.
     */
    public boolean getLoginProcess() {
        return mSharedPreferences.getBoolean(LOGIN_PROCESS, false);
    }

    public String getLoginType() {
        if (sLoginType != null) {
            return sLoginType;
        } else {
            sLoginType = mSharedPreferences.getString(LOGIN_TYPE, null);
            return sLoginType;
        }
    }

    /**
     * The range 1..5 counts as cached. Since the field starts at 0, the first call reads the
     * stored value. Any value outside 1..5 triggers a read, which defaults to 1.
     */
    public int getUserCharacter() {
        if (iUserCharacter > 0 && iUserCharacter <= 5) {
            return iUserCharacter;
        } else {
            // A stored value outside 1..5 is returned as read, and because it is not in range the
            // next call reads the file again.
            iUserCharacter = mSharedPreferences.getInt(USER_CHARACTER, 1);
            return iUserCharacter;
        }
    }

    /**
     * Reads the file on every call; 0.05 when never set.
     */
    public float getBGMVolume() {
        fBGMVolume = mSharedPreferences.getFloat(PREF_FIELD_BGM_VOLUME, 0.05f);
        return fBGMVolume;
    }

    /**
     * Reads the file on every call; 1 when never set.
     */
    public float getSFXVolume() {
        fSFXVolume = mSharedPreferences.getFloat(PREF_FIELD_SFX_VOLUME, 1);
        return fSFXVolume;
    }

    public String getEmail() {
        if (sEmail != null) {
            return sEmail;
        } else {
            sEmail = mSharedPreferences.getString(PREF_FIELD_EAMIL, null);
            return sEmail;
        }
    }

    /**
     * Defaults to 0, which also keeps the field in its not-loaded state.
     */
    public long getPopupTime() {
        if (lPopupTime != 0) {
            return lPopupTime;
        } else {
            lPopupTime = mSharedPreferences.getLong(PREF_FIELD_POPUP_TIME, 0);
            return lPopupTime;
        }
    }

    public int getPopupPk() {
        if(iPopupPk != 0) {
            return iPopupPk;
        } else {
            iPopupPk = mSharedPreferences.getInt(PREF_FIELD_POPUP_PK, 0);
            return iPopupPk;
        }
    }

    public long getPopupMainCreateTime() {
        if(lPopupMainCreateTime != 0) {
            return lPopupMainCreateTime;
        } else {
            lPopupMainCreateTime = mSharedPreferences.getLong(PREF_FIELD_POPUP_MAIN_CREATE_TIME, 0);
            return lPopupMainCreateTime;
        }
    }

    /**
     * Height 0 is both the default and the not-loaded marker, so it is read from the file each
     * time.
     */
    public int getProfileOneHeight() {
        if(iProfileOneHeight != 0) {
            return iProfileOneHeight;
        } else {
            iProfileOneHeight = mSharedPreferences.getInt(PREF_FIELD_PROFILE_ONE_HEIGHT, 0);
            return iProfileOneHeight;
        }
    }

    public String getFlag() {
        if(sFlag != null) {
            return sFlag;
        } else {
            sFlag = mSharedPreferences.getString(PREF_FIELD_NATIONAL_FLAG,null);
            return sFlag;
        }
    }

    /**
     * Always reads the file; true when the key is absent.
     */
    public boolean getPushOn() {
        bPushOn = mSharedPreferences.getBoolean(PREF_FIELD_PUSH_ON,true);
        return bPushOn;
    }

    /**
     * Always reads the file rather than using the cached URL; null when never set.
     */
    public String getCameraUrl() {
        sCameraUrl = mSharedPreferences.getString(PREF_FIELD_CAMERA_URL,null);
        return sCameraUrl;
    }

    public boolean getFirstInstall() {
        bFirstInstall = mSharedPreferences.getBoolean(PREF_FIELD_FIRST_INSTALL,true);
        return bFirstInstall;
    }

    public boolean getIsStartMy() {
        bIsStartMy = mSharedPreferences.getBoolean(PREF_FIELD_IS_START_MY, false);
        return bIsStartMy;
    }

    /**
     * Always reads the file; 0 when no date was stored.
     */
    public long getDate() {
        lDate = mSharedPreferences.getLong(PREF_FIELD_INSTALL_DATE, 0);
        return lDate;
    }

    public int getGuidePosition() {
        if(iGuidePosition != 0) {
            return iGuidePosition;
        } else {
            iGuidePosition = mSharedPreferences.getInt(PREF_FIELD_GUIDE_POSITION, 0);
            return iGuidePosition;
        }
    }

    public boolean getIsSelectCard() {
        bIsSelectCard = mSharedPreferences.getBoolean(PREF_FIELD_IS_SELECT_CARD, false);
        return bIsSelectCard;
    }

    /**
     * A start type of 0 counts as not loaded and is read from the file on each call.
     */
    public int getProfileStartType() {
        if(iProfileStartType != 0) {
            return iProfileStartType;
        } else {
            iProfileStartType = mSharedPreferences.getInt(PREF_FIELD_PROFILE_START_TYPE,0);
            return iProfileStartType;
        }
    }

    public int getDrawingCountry() {
        if(iCountryPk != 0) {
            return iCountryPk;
        } else {
            iCountryPk = mSharedPreferences.getInt(PREF_FIELD_DRAWING_COUNTRY, 0);
            return iCountryPk;
        }
    }

    public boolean getIsAlreadyGuide() {
        bIsAlreadyGuide = mSharedPreferences.getBoolean(PREF_FIELD_IS_ALREADY_GUIDE, false);
        return bIsAlreadyGuide;
    }

    /**
     * This and the other new-item getters below read the file each call and default to false.
     */
    public boolean getIsNewForDrawing() {
        bIsNewForDrawing = mSharedPreferences.getBoolean(PREF_FIELD_NEW_PARENT_DRAWING, false);
        return bIsNewForDrawing;
    }

    public boolean getIsNewForPhotos() {
        bIsNewForPhotos = mSharedPreferences.getBoolean(PREF_FIELD_NEW_PARENT_PHOTOS, false);
        return bIsNewForPhotos;
    }

    public boolean getIsNewForCollecting() {
        bIsNewForCollecting = mSharedPreferences.getBoolean(PREF_FIELD_NEW_PARENT_COLLECTINGS, false);
        return bIsNewForCollecting;
    }

    public boolean getIsNewForDrawingCard() {
        bIsNewForDrawingCard = mSharedPreferences.getBoolean(PREF_FIELD_NEW_PARENT_DRAWING_CARD, false);
        return bIsNewForDrawingCard;
    }

    public boolean getIsNewForMessage() {
        bIsNewForMessage = mSharedPreferences.getBoolean(PREF_FIELD_NEW_MESSAGE, false);
        return bIsNewForMessage;
    }

    /**
     * The PK stays in memory once it is non-zero; until then each call reads the file.
     */
    public int getUserPk() {
        if(iUserPk != 0) {
            return iUserPk;
        } else {
            iUserPk = mSharedPreferences.getInt(PREF_FIELD_USERPK, 0);
            return iUserPk;
        }
    }

    /**
     * Returns 0 until a non-zero time has been stored.
     */
    public long getlFriendListTime() {
        if (lFriendListTime != 0) {
            return lFriendListTime;
        } else {
            lFriendListTime = mSharedPreferences.getLong(PREF_FIELD_FRIEND_LIST_TIME, 0);
            return lFriendListTime;
        }
    }

    /**
     * Returns null when no code was stored for that exact email string.
     */
    public String getCodeAutorhization(String strEmail) {
        String strCodeAuthorization = mSharedPreferences.getString(strEmail, null);
        return strCodeAuthorization;
    }

    /**
     * setToday rebinds the key to today's date before the read, so a count saved on an earlier day
     * is not seen and 0 comes back. The commit writes any changes still queued on the shared
     * editor; this method queues none of its own.
     */
    public int getLimitedRequestCount() {
        setToday();
        int iCount = mSharedPreferences.getInt(PREF_FIELD_LIMITED_REQUEST_COUNT, 0);

        mEditor.commit();
        return iCount;
    }

    public boolean getIsErrorSaveDraw() {
        bIsErrorSaveDrawing = mSharedPreferences.getBoolean(PREF_FIELD_IS_ERROR_SAVE_DRAWING, false);
        return bIsErrorSaveDrawing;
    }

    /**
     * The pattern gives eight digits: four for the year, then two each for month and day. It uses
     * the device clock in the default time zone, so the key changes at local midnight.
     */
    private void setToday() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        PREF_FIELD_LIMITED_REQUEST_COUNT = formatter.format(date);
    }

    /**
     * Always reads the file; true when the key is absent.
     */
    public boolean getFirstGuide() {
        bFirstGuide = mSharedPreferences.getBoolean(PREF_FIELD_FIRST_GUIDE, true);
        return bFirstGuide;
    }

    /**
     * Returns 0 when nothing was stored, and then reads the file again on the next call.
     */
    public int getReivewDrawing() {
        if (iReviewDrawing != 0) {
            return iReviewDrawing;
        } else {
            iReviewDrawing = mSharedPreferences.getInt(PREF_FIELD_REVIEW_DRAWING, 0);
            return iReviewDrawing;
        }
    }

    public int getReivewLike() {
        if(iReviewLike != 0) {
            return iReviewLike;
        } else {
            iReviewLike = mSharedPreferences.getInt(PREF_FIELD_REVIEW_LIKE, 0);
            return iReviewLike;
        }
    }

    /**
     * Always reads the file; false when never set.
     */
    public boolean getReviewAlready() {
        bIsReviewAlready = mSharedPreferences.getBoolean(PREF_FIELD_REVIEW_ALREADY, false);
        return bIsReviewAlready;
    }

    /**
     * Returns an empty set when no cookies were stored. After that, the cached set is returned
     * directly, so changes callers make to it stay in memory until setCookiess writes them.
     */
    public Set<String> getCookies() {
        if(hCookies != null) {
            return hCookies;
        } else {
            hCookies = (HashSet<String>) mSharedPreferences.getStringSet(PREF_FIELD_COOKIE, new HashSet<String>());
            return hCookies;
        }
    }

    public String getFavoritCrayon() {
        if(sFavoritCrayon != null) {
            return sFavoritCrayon;
        } else {
            sFavoritCrayon = mSharedPreferences.getString(PREF_FIELD_FAVORIT_CRAYON, null);
            return sFavoritCrayon;
        }
    }

    /**
     * Always reads the file; false when the key is absent.
     */
    public boolean getIsAuthorized() {
        bIsAuthorized = mSharedPreferences.getBoolean(PREF_FIELD_AUTHORIZED, false);
        return bIsAuthorized;
    }

    /**
     * Removes the key, so getIsAuthorized returns its default of false.
     */
    public void removeIsAuthorized() {
        bIsAuthorized = false;
        mEditor.remove(PREF_FIELD_AUTHORIZED);
        mEditor.commit();
    }

    /**
     * Always reads the file; true when the key is absent.
     */
    public boolean getIsSoundOnOff() {
        bIsSoundOnOff = mSharedPreferences.getBoolean(PREF_FIELD_SOUND_ON_OFF, true);
        return bIsSoundOnOff;
    }
}
