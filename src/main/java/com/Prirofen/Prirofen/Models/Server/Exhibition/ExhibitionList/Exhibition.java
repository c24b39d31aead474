/*
 * Serializable record for one exhibition list entry with key, title, access, image and owner
 * fields. The start field and the three end fields are kept as plain Strings, so any date parsing
 * is left to the caller.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionList;

import java.io.Serializable;

public class Exhibition implements Serializable {

    public int exhibitionPk;
    public String type;
    public String expansion;
    public String title;
    public String key;
    public String url;
    public String access;
    public String image;
    public String nick;
    public String ownerUserImage;
    public int ownerUserPk;
    public String start;
    public String drawingEnd;
    public String judgingEnd;
    public String visibleEnd;
}
