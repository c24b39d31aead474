/*
 * Third exhibition record with the same fields as ExhibitionV2, except that the template list is
 * replaced by a single boolean template flag. It declares no link to the earlier exhibition
 * classes.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3;

import java.io.Serializable;

public class ExhibitionV3 implements Serializable {
    
    public int exhibitionPk;
    public int owner;
    public int needEmail;
    public String type;
    public String expansion;
    public String title;
    public String key;
    public String url;
    public String access;
    public String image;
    public String ownerUserImage;
    public String nick;
    public String start;
    public String drawingEnd;
    public String judgingEnd;
    public String visibleEnd;

    /**
     * Defaults to false when never set.
     */
    public boolean template;

    // null 이면 그려지는 이미지, 이미지 있으면은 배경 이미지
    public String movieURL;
    public String sound;
}
