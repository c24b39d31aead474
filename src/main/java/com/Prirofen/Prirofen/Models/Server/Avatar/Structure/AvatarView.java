/*
 * Gson model that pairs an image string with a list of AvatarDetail entries under fixed JSON keys.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AvatarView implements Serializable {

    @SuppressWarnings("WeakerAccess")
    @SerializedName("image")
    public String image;

    @SerializedName("avatarDetailList")
    public ArrayList<AvatarDetail> avatarDetailList;
}
