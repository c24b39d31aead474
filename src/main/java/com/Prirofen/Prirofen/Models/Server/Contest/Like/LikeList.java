package com.Prirofen.Prirofen.Models.Server.Contest.Like;

import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;

/**
 * 공모전 좋아요 정보를 저장하는 데이터 클래스입니다.
 */
public class LikeList extends UserInformation {
    /**
     * Only the like key and time; who liked comes from UserInformation.
     */
    public int likePk;
    public String datetime;
}
