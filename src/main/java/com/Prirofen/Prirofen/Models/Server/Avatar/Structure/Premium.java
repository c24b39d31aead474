/*
 * Serializable record of a premium item. It holds name, thumbnail and image strings, price, state
 * and avatarPartPk ints, and a registDate string.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import java.io.Serializable;

//프리미엄 상품
@SuppressWarnings("unused")
public class Premium implements Serializable {
    public int pk;

    public String name;

    public String thumbnail;

    public String image;

    public int price;

    public int state;

    public int avatarPartPk;

    public String registDate;
}
