/*
 * Integer codes for where a scrolled view sits: at the start, in the middle or at the end.
 */
package com.Prirofen.Prirofen.Models.Datas.Scroll;

public class ScrollState {
    public static final int SCROLL_STATE_FIRST = 1;         // 맨앞
    public static final int SCROLL_STATE_NORMAL = 2;        // 중간
    public static final int SCROLL_STATE_LAST = 3;          // 맨끝
}
