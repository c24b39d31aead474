/*
 * Serializable access and secret key pair, mapped by Gson under the same JSON names and passed to
 * the service calls.
 */
package com.Prirofen.Prirofen.Models.Server.Member;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeySet implements Serializable {
    @SerializedName("accessKey")
    public String accessKey;
    @SerializedName("secretKey")
    public String secretKey;
}
