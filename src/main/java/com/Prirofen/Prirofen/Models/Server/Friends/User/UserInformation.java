/*
 * Friend-listing user record; it is a different class from the Exhibition Share UserInformation of
 * the same simple name, so check imports.
 */
package com.Prirofen.Prirofen.Models.Server.Friends.User;

public class UserInformation {

    public int pk;

    public String nick;
    public String profileImage;
    public String profileSound;

    public String flag;
    public int myFriend;
}
