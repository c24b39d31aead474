/*
 * Carries the server fields of ImagesVersion10001 plus display and upload state kept on the item
 * itself.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.Share;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

public class ImagesVersion10002 extends UserInformation {

    public int emotion;
    public int imagePk;
    public int like;
    public int myLike;
    public int scrap;
    public int myReport;
    public int state;
    public String datetime;
    public String galleryImagePath;

    /**
     * Both flags start false, so a newly built item is not visible and not uploading until code
     * sets them.
     */
    public boolean isVisible = false;
    public boolean isUploading = false;
    public ImageUploadItem uploadItem;
    public String uploadState;
    public int viewCount;
    public long startTime;
}
