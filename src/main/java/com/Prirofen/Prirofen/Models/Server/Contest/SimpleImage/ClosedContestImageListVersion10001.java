/*
 * Adds the uploader's pk, image, nick, badge image and winner value to a contest image.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage;

public class ClosedContestImageListVersion10001 extends ContestImageList {
    public int userPk;
    public String userImage;
    public String nick;
    public String badgeImage;
    public int winner;
}
