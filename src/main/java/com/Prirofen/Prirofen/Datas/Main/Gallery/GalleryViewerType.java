package com.Prirofen.Prirofen.Datas.Main.Gallery;

/**
 * This is Gallery Viewer Type Data
 */
public class GalleryViewerType {

    /**
     * The two values are distinct ints so a viewer can be told to sort by time or by likes; keep
     * them unique if more are added.
     */
    public static final int GALLERY_VIEWER_TYPE_TIME = 1;
    public static final int GALLERY_VIEWER_TYPE_LIKE = 2;
}
