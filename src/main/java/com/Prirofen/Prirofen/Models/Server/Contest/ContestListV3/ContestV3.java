package com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Badge;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Sponsor;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 9-2. 콘테스트리스트(버젼3)
 * <p>
 * template : opengl_version 이 0x00030000 일 경우(GLES 3.0이상) true, 아닐경우(GLES 3.0미만) false
 * <p>
 * 템플릿의 position 은 위치값(0~ 16일경우 4x4, 4일경우 2x2만큼 만들어야함)
 */
public class ContestV3 implements Serializable {

    /**
     * Adds the template flag to the V2 fields; email is not part of this model.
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
    // 콘테스트상태 : 진행중 / 마감 / 발표전 / 발표중 / 발표후 / 수정완료

    public String drawingEnd;
    // 콘테스트추첨마감일

    public String judgingEnd;
    // 콘테스트심사마감일

    public int rank;
    // 콘테스트등수

    // 이메일 필요 ? 필요 : 1, 불필요: 내가 보내준 값
    public int needEmail;

    // 프레임 버젼
    // opengl_version 이 0x00030000 일 경우(GLES 3.0이상) true, 아닐경우(GLES 3.0미만) false
    public boolean template;

    /**
     * Sponsor and badge start as empty objects, not null.
     */
    public Sponsor mSponsor = new Sponsor();
    public Badge mBadge = new Badge();

    /**
     * The grid size follows the template count: 16 entries make 4x4, 4 make 2x2.
     */
    public ArrayList<ContestTemplate> mContestTemplateArray = new ArrayList<>();

}
