package com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage;

/**
 * 끝난 공모전(이미지) 정보를 저장하는 데이터 클래스입니다.
 */
public class ClosedContestImageList extends ContestImageList {
    /**
     * Adds only a winner flag on top of the image key and path.
     */
    public int winner;
}
