/*
 * Serializable list item with a position, type and image string. Because it is Serializable,
 * uploadItem must be null or serializable itself, or Java serialization throws
 * NotSerializableException.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.io.Serializable;

public class GalleryToonImageList implements Serializable {
    public int imagePk;
    public int position;
    public String type;
    public String image;
    public int viewCount;
    public String state;
    public ImageUploadItem uploadItem;
    public boolean isUploading = false;

}
