/*
 * Holds the three resource IDs for one guide page (image, title text and body text), set once in
 * the constructor.
 */
package com.Prirofen.Prirofen.Models.Structure.Guide;

public class GuideItem {

    public int iImageResource;
    public int iTitleResource;
    public int iContextResource;

    public GuideItem(int iImageResource, int iTitleResource, int iContextResource) {
        this.iImageResource = iImageResource;
        this.iTitleResource = iTitleResource;
        this.iContextResource = iContextResource;
    }
}
