package com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Color;

import java.io.Serializable;

/**
 * 1. 커스터마진 파츠 목록 요청
 *
 * 3. 인벤토리 파츠 목록 요청
 *
 * 10. 커스터마진 색깔 목록 요청
 *
 * 12. 유저 색깔 목록 요청
 */
public class ColorContainer implements Serializable {

    /**
     * Identifies one color container; ColorDetail rows point back to it through
     * avatarColorContainerPk.
     */
    public int pk;
    public String name;
    public int price;
    public String image;
    public String registDate;
    public int avatarPartPk;
    public int state;

}
