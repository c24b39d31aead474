/*
 * Plain Serializable record of pk, userPk, type and subPk ints and a boughtDate string.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import java.io.Serializable;

//상점에서 결제한 아이템
public class Closet implements Serializable {
    public int pk;

    public int userPk;

    public int type;

    public int subPk;

    public String boughtDate;
}
