/*
 * Serializable set of per-item counters: drawing comments, scraps, likes, emoticons and friends.
 */
package com.Prirofen.Prirofen.Models.Structure.Toon;

import java.io.Serializable;

public class ToonCountMore implements Serializable {

    public int drawingComment;
    public int scrap;
    public int like;
    public int emoticon;
    public int myFriend;
}
