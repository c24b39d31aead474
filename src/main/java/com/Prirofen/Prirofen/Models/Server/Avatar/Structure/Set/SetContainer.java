package com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Set;

import java.io.Serializable;

/**
 * 28. 커스터마진 세트 목록 요청
 *
 * 30. 인벤토리 세트 목록 요청
 */
public class SetContainer implements Serializable {

    /**
     * Identifies one set container; SetDetail rows reference it through avatarSetContainerPk.
     */
    public int pk;
    public String name;
    public String registDate;
    public int price;
    public int state;
    public String image;

}
