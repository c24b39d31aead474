/*
 * Same fields as Images plus an int state; it still extends the plain UserInformation, so it has
 * no profileSound field.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.Share;

public class ImagesVersion10001 extends UserInformation {
    public int emotion;
    public int imagePk;
    public int like;
    public int myLike;
    public int scrap;
    public int myReport;
    public int state;
    public String datetime;
    public String galleryImagePath;
}
