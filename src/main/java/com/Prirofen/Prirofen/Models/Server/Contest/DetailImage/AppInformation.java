package com.Prirofen.Prirofen.Models.Server.Contest.DetailImage;

/**
 * 네트워크세부사진정보의 앱 정보
 */
public class AppInformation {

    /**
     *   "name":이름,
     *   "packageName":패키지 이름,
     *   "os":지원 os명
     *   "imagePath":이미지 url
     */
    public String name;
    /**
     * Used together with os to pick which app to point the user to.
     */
    public String packageName;
    public String os;
    public String imagePath;

}
