/*
 * Serializable guest book image record. Unlike the gallery version, mUserInformation is created
 * eagerly, so a new instance has a non-null user whose fields hold defaults.
 */
package com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage;

import com.Prirofen.Prirofen.Models.Server.GuestBook.Share.UserInformation;

import java.io.Serializable;

public class DetailImageInformation implements Serializable {
    public int detailImagePk;
    public UserInformation mUserInformation = new UserInformation();
    public int state; //볼수 있는 권한, 작성권한 등등의 상태 번호
    public String soundPath;
    public String imagePath;
    public int read;
    public String datetime;
    public int guestBookOwnerPk;

    public boolean isUploading = false;
}
