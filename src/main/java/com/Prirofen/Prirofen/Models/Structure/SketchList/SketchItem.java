/*
 * Holds one sketch entry: a name and type, an alignment keyword string read by
 * SketchList.getAlignLp, a number, a sound ID, and resource IDs for its text, list image, unpacked
 * list image, paint image and colored paint image.
 */
package com.Prirofen.Prirofen.Models.Structure.SketchList;

public class SketchItem {

    public String sName;
    public String sType;
    public String sAlign;
    public int iNumber;
    public int iStringResource;
    public int iListImageResource;
    public int iListUnpackImageResoure;
    public int iPaintImageResource;
    public int iPaintColorImageResource;

    public int iSound;

    /**
     * Parameter order differs from field order: the sound ID comes sixth, before the four image
     * resources.
     */
    public SketchItem(String sName, String sType, String sAlign, int iNumber, int iStringResouce, int iSound, int iListImageResoure, int iListUnpackImageResoure, int iPaintImageResoure, int iPaintColorImageResoure) {
        this.sName = sName;
        this.sType = sType;
        this.sAlign = sAlign;
        this.iNumber = iNumber;

        this.iStringResource = iStringResouce;
        this.iListImageResource = iListImageResoure;

        this.iListUnpackImageResoure = iListUnpackImageResoure;

        this.iPaintImageResource = iPaintImageResoure;
        this.iPaintColorImageResource = iPaintColorImageResoure;

        this.iSound = iSound;
    }
}
