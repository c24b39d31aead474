/*
 * User summary with imagePath instead of userImagePath, plus a myFriend int.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

import java.io.Serializable;

public class User implements Serializable {
    public int userPk;
    public String nick;
    public String imagePath;
    public String national;
    public int myFriend;
}
