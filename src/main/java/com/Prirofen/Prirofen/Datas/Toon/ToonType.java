/*
 * Integer codes 1 to 4 for toon item kinds: count-more, image, emoticon and comment.
 */
package com.Prirofen.Prirofen.Datas.Toon;

public class ToonType {
    public static final int TOON_TYPE_COUNT_MORE = 1;
    public static final int TOON_TYPE_IMAGE = 2;
    public static final int TOON_TYPE_EMOTICON = 3;
    public static final int TOON_TYPE_COMMENT = 4;
}
