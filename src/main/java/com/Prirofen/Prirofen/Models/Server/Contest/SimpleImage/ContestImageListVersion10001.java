/*
 * Stands apart from ContestImageList: beside key, path, view count and a string state it holds an
 * upload item and an isUploading flag, false by default.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

public class ContestImageListVersion10001 {
    public int imagePk;
    public String imagePath;
    public int viewCount;
    public String state;

    public ImageUploadItem uploadItem;
    public boolean isUploading = false;
}
