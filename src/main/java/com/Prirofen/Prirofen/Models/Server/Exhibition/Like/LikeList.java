/*
 * Like entry: the inherited UserInformation fields plus its own likePk and a datetime kept as a
 * String.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.Like;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;

/**
 * 좋아요
 * */
public class LikeList extends UserInformation {

    public int likePk;
    public String datetime;
}
