/*
 * Same fields as User minus myFriend; ToonService returns this type for drawer and commenter
 * lookups.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

import java.io.Serializable;

public class UserInformation implements Serializable {
    public int userPk;
    public String nick;
    public String imagePath;
    public String national;
}
