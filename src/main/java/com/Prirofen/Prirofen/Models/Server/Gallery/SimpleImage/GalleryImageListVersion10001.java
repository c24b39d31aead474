/*
 * Adds a view count, a string state and an ImageUploadItem to the basic list item. isUploading
 * starts false and is set apart from uploadItem.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

public class GalleryImageListVersion10001 {
    public int imagePk;
    public String imagePath;
    public int viewCount;
    public String state;
    public ImageUploadItem uploadItem;
    public boolean isUploading = false;
}
