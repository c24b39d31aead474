/*
 * Same fields as UserInformation plus profileSound; it is a separate class, not a subclass, so one
 * cannot stand in for the other.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.Share;

import java.io.Serializable;

public class UserInformationVersion10001 implements Serializable {
    public int userPk;
    public String nick;
    public String userImagePath;
    public String national;
    public String profileSound;
    public int myFriend;
}
