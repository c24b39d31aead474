/*
 * Holds one contest emotion entry: the reacting user's inherited profile fields plus its key, mini
 * gallery image path, time, int state, emoticon group and name, and myReport.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.Emotion;

import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;

/**
 * 공모전 감동 사진 정보를 저장하는 데이터 클래스입니다.
 */
public class Emotions extends UserInformation {
    public int emotionPk;
    public String miniGalleryImagePath;
    public String datetime;
    public int state;
    public String emoticonGroup;
    public String emoticonName;
    public int myReport;
}
