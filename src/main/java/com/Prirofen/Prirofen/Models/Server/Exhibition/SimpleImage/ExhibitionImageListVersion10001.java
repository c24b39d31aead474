/*
 * Repeats the ExhibitionImageList fields by copying, not inheritance, and adds viewCount, a String
 * state and client-side upload tracking.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

public class ExhibitionImageListVersion10001 {
    public int imagePk;
    public int userPk;
    public String nick;
    public String imagePath;
    public String userImage;
    public int viewCount;
    public String state;

    /**
     * isUploading starts false and uploadItem stays null until assigned, so check uploadItem
     * before use.
     */
    public boolean isUploading = false;
    public ImageUploadItem uploadItem;
}
