package com.Prirofen.Prirofen.Models.Server.Card;

import java.io.Serializable;

/**
 * 1. 전체 카드 불러오기
 * <p>
 * 2. 카드 생성
 * <p>
 * 6. 카드 청크 이미지 다운로드
 * <p>
 * 7. 카드 세부 정보 불러오기
 */
public class Card implements Serializable {

    /**
     * The same shape serves listing, creation, chunk image download and detail, so any field may
     * be unset.
     */
    public int pk;
    public String date;
    public String text;
    public String image;
    public String url;
    public String sound;

}
