package com.Prirofen.Prirofen.Models.Server.Contest.ContestList;

import java.io.Serializable;

/**
 *
 즐겨찾기를 지원하는 콘테스트 같은 경우 아이콘 이미지가 필요하지 않아요.
 이 점 참고해 주세요.
 */
public class Badge implements Serializable{

    /**
     * The badge image can be empty for contests that support favorites.
     */
    public int badgePk;
    public String badgeTitle; // ex.물감,연필,색연필
    public String badgeImage;

}
