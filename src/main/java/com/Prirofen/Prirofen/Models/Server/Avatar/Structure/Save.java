/*
 * Serializable record of a containerPk, type and detailPk, each marked @Expose for Gson.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Save implements Serializable {
    @Expose
    @SerializedName("containerPk")
    public int containerPk;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("detailPk")
    public int detailPk;

    public boolean isAlready = false;
}
