package com.Prirofen.Prirofen.Models.Server.Contest.ContestList;

import java.io.Serializable;

public class ContestVersion10001 implements Serializable{

    /**
     * Same as Contest plus sound and movieURL fields.
     */
    public int contestPk;
    // 콘테스트고유번호

    public String title;
    // 콘테스트 제목

    public String image;
    // 콘테스트 배너 이미지

    public String key;
    // 콘테스트 접근 키

    public String sound;

    /**
     * Link to the contest movie, absent from the older Contest model.
     */
    public String movieURL;

    public int iState;

    public String start;
    // 콘테스트시작일 0000-00-00 00:00:00

    public String explain;
    // 콘테스트설명

    public String explainImage;
    // 콘테스트설명이미지링크

    public String state;
    // 콘테스트상태 진행중/마감/발표전/발표중/발표후/수정완료

    public String drawingEnd;
    // 콘테스트추첨마감일

    public String judgingEnd;
    // 콘테스트심사마감일

    public int rank;
    // 콘테스트등수

    public Sponsor mSponsor = new Sponsor();

    /**
     * Created at construction, like the sponsor, so it starts out as an empty object, not null.
     */
    public Badge mBadge = new Badge();

    // 이메일 필요 ? 필요 : 1, 불필요: 내가 보내준 값
    public int needEmail;
    public String email;

}
