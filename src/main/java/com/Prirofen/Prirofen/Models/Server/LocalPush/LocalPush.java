/*
 * Gson-mapped push config. The JSON key single fills messageArrayList, while millTime has no
 * SerializedName and so maps by its own field name.
 */
package com.Prirofen.Prirofen.Models.Server.LocalPush;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalPush implements Serializable {

    @SerializedName("version")
    public long version;

    @SerializedName("welcome")
    public String[] welcome;

    @SerializedName("single")
    public ArrayList<Message> messageArrayList;

    public long millTime[];
}
