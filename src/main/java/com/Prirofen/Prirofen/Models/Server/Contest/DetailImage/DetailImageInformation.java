package com.Prirofen.Prirofen.Models.Server.Contest.DetailImage;

import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;

/**
 *
 * 6. 네트워크 세부사진 정보 불러오기
 *
 */
public class DetailImageInformation {

    /**
     * Counts and "my" flags are ints; myLike uses 1 for pressed and 0 for not.
     */
    public String imagePath;
    // 이미지 링크

    public int emotion;
    // 보여주어야 할 리액션 (0 : 좋아요, 1 : 행복해요, 2 : 대단해요, 3 : 신기해요, 4 : 최고에요., 5 : 멋져요.)

    public int scrap;
    // 스크랩카운트

    public int like;
    // 좋아요 카운트

    public int miniGallery;
    // 미니갤러리카운트

    public int myLike;
    // 내가 좋아요를 눌렀는지 (1이면 누른 거고, 0이면 누르지 않은 거)

    public int myScrap;
    // 내가 콘테스트를 스크랩했는지

    public int myReport;
    // 내가 신고했나 안 했나

    public int state;
    // 콘테스트 제출물 공개 수신 동의 0 = 미서명, 1 = 서명, 2= 취소

    public int detailImagePk;
    // 콘테스트 세부사진 고유번호

    public String datetime;
    // 콘테스트 현재 날짜와 시간 0000-00-00 00:00:00

    public UserInformation mUserInformation;

    /**
     * This class is not Serializable, unlike the contest list models.
     */
    public AppInformation mAppInformation;

}
