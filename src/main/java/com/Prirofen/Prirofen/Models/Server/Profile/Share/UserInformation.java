/*
 * Basic user fields shared by the profile and image models; the class is Serializable, and every
 * field is a primitive or a String.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.Share;

import java.io.Serializable;

public class UserInformation implements Serializable {
    public int userPk;
    public String nick;
    public String userImagePath;
    public String national;
    public int myFriend;
}
