/*
 * Contract for guest book image operations, where every method takes the caller's KeySet first.
 * All but detailGuestBookImage also take a version int.
 */
package com.Prirofen.Prirofen.Models.Server.GuestBook;

import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface GuestBookService {

    /**
     * Pages through one user's guest book images by pageNumber.
     */
    public ArrayList<DetailImageInformation> guestBookImageList(KeySet mKeySet, int userPk, int version, int pageNumber);

    public boolean guestBookMyImageDelete(KeySet mKeySet, int detailImagePk, int version);

    public boolean readMyGuestBookImage(KeySet mKeySet, int detailImagePk, int version);

    /**
     * Takes raw image bytes plus an isSound int and returns an int rather than a boolean.
     */
    public int guestBookImageUpload(KeySet mKeySet, int isSound, byte[] imageByteArray, int version);

    public boolean myGuestBookImageDelete(KeySet mKeySet, int detailImagePk, int version);

    public DetailImageInformation detailGuestBookImage(KeySet mKeySet, int userPk, int detailImagePk);
}
