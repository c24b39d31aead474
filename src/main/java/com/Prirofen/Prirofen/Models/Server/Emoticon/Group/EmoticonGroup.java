package com.Prirofen.Prirofen.Models.Server.Emoticon.Group;

/**
 * 이모티콘 정보를 저장하는 데이터 클래스입니다.
 */
public class EmoticonGroup {
    /**
     * emoticonPackNumber is the value to pass back as emoticonGroupPk when fetching details.
     */
    public int emoticonPackNumber;
    public String image;
    public String name;
}
