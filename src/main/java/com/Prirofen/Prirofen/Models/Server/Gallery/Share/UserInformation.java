/*
 * Shared user fields that Emotions, EmotionsVersion10001, LikeList and Scrap inherit.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.Share;

public class UserInformation {
    public int userPk;
    public String nick;
    public String national;
    public String imagePath;
    public int myFriend;
}
