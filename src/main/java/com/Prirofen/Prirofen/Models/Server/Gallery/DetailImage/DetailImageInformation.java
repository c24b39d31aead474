/*
 * Public-field record for one gallery image. It nests a UserInformation and an AppInformation
 * alongside int counters with matching my-prefixed ints, a state code described by the inline
 * comment, an emotion int, a datetime string and a myReport int.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage;

import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;

public class DetailImageInformation {
    public int detailImagePk;
    public UserInformation mUserInformation;
    public int miniGallery;
    public AppInformation mAppInformation;
    public String imagePath;
    public int like;
    public int myLike;
    public int scrap;
    public int myScrap;
    public int state; //1이면 해당 갤러리 모음 추가후 업로드, 0이면 이미지만 공유 (기본값)
    public int emotion;
    public String datetime;
    public int myReport;

}
