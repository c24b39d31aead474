/*
 * One image entry: the poster's UserInformation fields plus the image key, counts and the gallery
 * image path.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.Share;

public class Images extends UserInformation {
    public int emotion;
    public int imagePk;
    public int like;
    public int myLike;
    public int scrap;
    public int myReport;
    public String datetime;
    public String galleryImagePath;
}
