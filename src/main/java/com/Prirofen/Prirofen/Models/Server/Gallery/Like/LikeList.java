/*
 * A like entry made of the inherited UserInformation fields plus a likePk and a datetime string.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.Like;

import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;

public class LikeList extends UserInformation{
    public int likePk;
    public String datetime;
}
