package com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Color;

import java.io.Serializable;

/**
 * 2. 커스터마진 파츠 세부 목록 요청
 *
 * 4. 인벤토리 파츠 세부 목록 요청
 *
 * 11. 커스터마진 색깔 세부 목록 요청
 *
 * 13. 유저 색깔 세부 목록 요청
 */

public class ColorDetail implements Serializable {

    /**
     * Identifies one color entry; avatarColorContainerPk links it to the ColorContainer whose pk
     * matches.
     */
    public int pk;
    public String name;
    public String color;
    public String image;
    public String registDate;
    public int avatarColorContainerPk;

}
