/*
 * Plain data holder for a popup, filled from JSON by Gson. Each @SerializedName ties a field to
 * its JSON key, so renaming a field does not change the key it reads.
 */
package com.Prirofen.Prirofen.Models.Server.Popup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Popup implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("no")
    public String no;
    @SerializedName("web")
    public String web;
    @SerializedName("title")
    public String title;
    @SerializedName("yes")
    public String yes;
    @SerializedName("datetime")
    public String datetime;
    @SerializedName("image")
    public String image;
    @SerializedName("type")
    public String type;
    /**
     * Unlike the other fields this is a long, so the JSON value is read as a number, not as text.
     */
    @SerializedName("createdDate")
    public long createdDate;
}
