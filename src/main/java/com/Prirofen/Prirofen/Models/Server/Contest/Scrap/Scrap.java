package com.Prirofen.Prirofen.Models.Server.Contest.Scrap;

import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;

/**
 * 공모전 스크랩 정보를 저장하는 데이터 클래스입니다.
 */
public class Scrap extends UserInformation {
    /**
     * Only the scrap key and time; who scrapped comes from UserInformation.
     */
    public int scrapPk;
    public String datetime;
}
