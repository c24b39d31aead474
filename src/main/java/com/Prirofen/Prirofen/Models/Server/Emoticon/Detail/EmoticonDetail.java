package com.Prirofen.Prirofen.Models.Server.Emoticon.Detail;

/**
 * 이모티콘 안에 담긴 이모티콘 정보를 나타내는 데이터 클래스입니다.
 */
public class EmoticonDetail {
    /**
     * Holds only image and name, because the group is known from the request.
     */
    public String image;
    public String name;
}
