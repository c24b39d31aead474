/*
 * One toon entry for the newest and popular lists: image, state as a String and counts, plus
 * fields that track an upload.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.io.Serializable;

public class ToonImageList implements Serializable {
    public String image;
    public String state;
    public int viewCount;
    public int position;
    public int toonPk;

    /**
     * Starts false; uploadItem stays null until it is set.
     */
    public boolean isUploading = false;
    public ImageUploadItem uploadItem;
}
