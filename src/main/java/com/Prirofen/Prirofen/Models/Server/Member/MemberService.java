package com.Prirofen.Prirofen.Models.Server.Member;

/**
 * emailLogin and thirdPartyAppsLogin10001 return a MemberSet with nick and profile image, while
 * the older thirdPartyAppsLogin and the relogin calls return only a KeySet.
 */
public interface MemberService {

    //앱자체 로그인
    public String emailCheck(String version, String email, String password);

    //앱자체 로그인
    public MemberSet emailLogin(String email, String password);

    //앱자체 로그아웃
    public boolean setFlag(KeySet mKeySet, String flag);

    //앱자체 재로그인
    public KeySet emailReLogin(KeySet mKeySet, String password);

    //타앱 로그인
    public KeySet thirdPartyAppsLogin(String email, String type, String thirdPartyId);

    //타앱 로그인(새 버전)
    public MemberSet thirdPartyAppsLogin10001(String email, String type, String thirdPartyId);

    //타앱 재로그인
    public KeySet thirdPartyAppsReLogin(KeySet mKeySet, String email, String type, String thirdPartyId);

    //새키받기
    public KeySet getNewKey();

    //친구추가
    public boolean addFriendship(KeySet mKeySet, int friendPk);

    //친구끊기
    public boolean breakFriendship(KeySet mKeySet, int friendPk);

    //내프로필사진 변경
    public boolean setMyProfileImage(KeySet mKeySet, byte[] profileImageByte);

    //닉변경
    public boolean setNickName(KeySet mKeySet, String nick);

    //기본캐릭터변경
    public boolean setPresetCharacter(KeySet mKeySet, int presetCharacter);
}
