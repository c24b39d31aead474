/*
 * Gson model for an avatar part, with three orderings. Its natural order compares the parts
 * string. LAYER_COMPARATOR sorts ascending by layerOrder, and CATEGORY_COMPARATOR sorts ascending
 * by ordered.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class Parts implements Serializable, Comparable<Parts> {
    public static final Comparator<Parts> LAYER_COMPARATOR = new Comparator<Parts>() {
        @Override
        public int compare(Parts aParts, Parts bParts) {
            // Subtraction gives ascending order: layerOrder 3 against 5 yields -2, so the part
            // with 3 sorts first.
            return aParts.layerOrder - bParts.layerOrder;
        }
    };

    public static final Comparator<Parts> CATEGORY_COMPARATOR = new Comparator<Parts>() {
        @Override
        public int compare(Parts aParts, Parts bParts) {
            // Works the same way on ordered: 4 against 1 yields 3, so the part with 1 comes first.
            return aParts.ordered - bParts.ordered ;
        }
    };

    @SerializedName("pk")
    public int pk;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("parts")
    public String parts;

    @SerializedName("ordered")
    public int ordered;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("image")
    public String image;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @SerializedName("tabImage")
    public String tabImage;

    @SerializedName("layerOrder")
    public int layerOrder;

    @Override
    public int compareTo(Parts obj) {
        // Needs a non-null parts string on both sides; the comparison is case-sensitive.
        return this.parts.compareTo(obj.parts);
    }
}
