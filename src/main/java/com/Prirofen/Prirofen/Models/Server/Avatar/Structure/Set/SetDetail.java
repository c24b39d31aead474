package com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Set;

import java.io.Serializable;

/**
 * 29. 커스터마진 세트 세부 목록 요청
 *
 * 31. 인벤토리 세트 세부 목록 요청
 */
public class SetDetail implements Serializable {

    /**
     * One part inside a set, linked to its container by avatarSetContainerPk and to a part by
     * avatarPartPk.
     */
    public int pk;
    public String name;
    public String image;
    public int avatarPartPk;
    public int avatarSetContainerPk;

}
