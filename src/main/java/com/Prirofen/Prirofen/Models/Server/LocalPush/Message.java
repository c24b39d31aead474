/*
 * Gson-mapped entry pairing a time string with its message text, read from each element of
 * LocalPush's single array.
 */
package com.Prirofen.Prirofen.Models.Server.LocalPush;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    @SerializedName("time")
    public String time;

    @SerializedName("message")
    public String message;

}
