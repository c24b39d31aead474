/*
 * Holds one exhibition detail image record as public fields, with no methods: a nested shared
 * UserInformation plus integer and string values. Callers read and write the fields directly, and
 * unset fields stay null or 0.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.DetailImage;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;

public class DetailImageInformation {

    public UserInformation mUserInformation;

    public int detailImagePk;
    public int miniGallery;
    public int scrap;
    public int like;
    public int emotion;
    public int state;
    public String datetime;
    public String imagePath;
    public int myLike;
    public int myScrap;
    public int myReport;

}
