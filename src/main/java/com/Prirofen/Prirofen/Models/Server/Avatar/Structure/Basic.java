/*
 * Gson model for one avatar item that can be sorted two ways. Its natural order compares image
 * strings. REGIST_DATE_COMPARATOR instead converts registDate through ConvertDate.getDateTime and
 * puts larger values first.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class Basic implements Serializable, Comparable<Basic> {
    public static final Comparator<Basic> REGIST_DATE_COMPARATOR = new Comparator<Basic>() {
        @Override
        public int compare(Basic aBasic, Basic bBasic) {
            int index = 0;
            // If either registDate is null, index stays 0, so that pair counts as equal whatever
            // the other date is.
            if (aBasic.registDate != null && bBasic.registDate != null) {
                long aLong = ConvertDate.getDateTime(aBasic.registDate, "yyyy-MM-dd HH:mm:ss");
                long bLong = ConvertDate.getDateTime(bBasic.registDate, "yyyy-MM-dd HH:mm:ss");
                // The arguments are swapped so the larger converted value sorts first. If a
                // converts to 200 and b to 100, Long.compare(100, 200) is -1 and a comes before b.
                index = Long.compare(bLong, aLong);
            }
            return index;
        }
    };
    @SerializedName("pk")
    public int pk;

    @SerializedName("avatarPartPk")
    public int avatarPartPk;

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("thumbnail")
    public String thumbnail;

    public boolean isSelected = false;    //Only for UI

    @SuppressWarnings("WeakerAccess")
    @SerializedName("registDate")
    public String registDate;

    @SerializedName("state")
    public int state;

    @Override
    public int compareTo(Basic basic) {
        // Needs a non-null image on both sides. String.compareTo is case-sensitive, so "a.png"
        // sorts after "B.png".
        return this.image.compareTo(basic.image);
    }
}
