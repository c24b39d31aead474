/*
 * Serializable copy of the gallery user fields, so the Serializable guest book
 * DetailImageInformation can serialize its nested user.
 */
package com.Prirofen.Prirofen.Models.Server.GuestBook.Share;

import java.io.Serializable;

public class UserInformation implements Serializable {
    public int userPk;
    public String nick;
    public String national;
    public String imagePath;
    public int myFriend;
}
