package com.Prirofen.Prirofen.Models.Server.Contest.Share;

/**
 * 정보 안에서 유저 정보를 나타내는 데이터 클래스입니다.
 */
public class UserInformation {
    /**
     * Shared by the emotion, like and scrap classes, so changing a field here changes all of them.
     */
    public int userPk;
    public int myFriend;
    public String nick;
    public String imagePath;
    public String national;
}
