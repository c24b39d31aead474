package com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2;

import java.io.Serializable;

/**
 콘테스트리스트의 템플릿 항목
 */

public class ContestTemplate implements Serializable {

    /**
     * The position picks the template slot, counting from 0.
     */
    public int position;
    // 문자열 위치값(0~) 1~4를 채워야함

    public String imagePath;
    // "이미지경로(ex. fmasterpiece.png)"

}
