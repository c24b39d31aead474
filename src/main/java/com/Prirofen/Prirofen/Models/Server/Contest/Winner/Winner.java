/*
 * Extends the closed-contest image, so a winner carries image key, path and winner value plus
 * uploader pk, nick, image and badge.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.Winner;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageList;

/**
 * 우승자 정보를 저장하는 데이터 클래스입니다.
 */
public class Winner extends ClosedContestImageList {
    public int userPk;
    public String nick;
    public String userImage;
    public String badgeImage;
}
