package com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Badge;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Sponsor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 9-1. 콘테스트리스트
 */

public class ContestV2 implements Serializable {

    /**
     * Same as ContestVersion10001 plus a list of frame templates.
     */
    public int contestPk;
    // 콘테스트고유번호

    public String title;
    // 콘테스트 제목

    public String key;
    // 콘테스트 접근 키

    public String image;
    // 콘테스트 배너 이미지

    public String sound;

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

    // 이메일 필요 ? 필요 : 1, 불필요: 내가 보내준 값
    public int needEmail;
    public String email;

    public Sponsor mSponsor = new Sponsor();
    public Badge mBadge = new Badge();

    /**
     * Starts empty, never null, so it can be iterated even when the contest has no templates.
     */
    public ArrayList<ContestTemplate> mContestTemplateArray = new ArrayList<>();

}
