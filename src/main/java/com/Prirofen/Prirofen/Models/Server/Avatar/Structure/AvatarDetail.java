/*
 * Serializable Gson model for one entry of AvatarView.avatarDetailList. Each @SerializedName
 * repeats its field name, so the JSON keys stay fixed even if a field is renamed.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvatarDetail implements Serializable {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("detailPk")
    public int detailPk;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("containerPk")
    public int containerPk;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("type")
    public int type;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("image")
    public String image;

    @SerializedName("orderedLayer")
    public int orderedLayer;
}
