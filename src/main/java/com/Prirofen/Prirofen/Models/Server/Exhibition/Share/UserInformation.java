/*
 * Shared user fields inherited by Emotions, LikeList and Scrap, and nested in
 * DetailImageInformation.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.Share;

public class UserInformation {

    public String nick;
    public String imagePath;
    public int userPk;
    public int myFriend;
    public String national;
}
