/*
 * Emotion entry that inherits nick, imagePath, userPk, myFriend and national from UserInformation
 * and adds its own emotion fields, with no behaviour.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;

/**
 * 감정표현 (감정남기기) - 이미지 상세보기
 * */
public class Emotions extends UserInformation{

    public int emotionPk;
    public int state;
    public String datetime;
    public String miniGalleryImagePath;
    public String emoticonGroup;
    public String emoticonName;

    public int myReport;
}
