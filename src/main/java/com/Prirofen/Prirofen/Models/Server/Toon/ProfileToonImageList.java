/*
 * One toon entry for profile lists: server fields such as like count, image path and toonPk, plus
 * fields that track an upload.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.io.Serializable;

public class ProfileToonImageList implements Serializable {

    public String datetime;
    public int like;
    public String imagePath;
    public int state;
    public int code;
    public int admin;
    public int position;
    public int toonPk;

    /**
     * Starts false, so an item is not marked as uploading until code sets it.
     */
    public boolean isUploading = false;
    public ImageUploadItem uploadItem;
    public String uploadState;
}
