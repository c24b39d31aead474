package com.Prirofen.Prirofen.Models.Server.Emoticon.Detail;

/**
 * 이모티콘 안에 담긴 이모티콘 정보를 나타내는 데이터 클래스입니다.
 */
public class EmoticonDetailVersion10001 {
    /**
     * Adds group because results from one image can span several groups.
     */
    public String image;
    public String name;
    public String group;
}
