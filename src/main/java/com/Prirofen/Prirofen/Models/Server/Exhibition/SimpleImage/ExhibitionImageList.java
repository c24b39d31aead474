/*
 * Plain public-field record for one image in an exhibition list, with image and user identifiers
 * and paths.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage;

public class ExhibitionImageList {
    public int imagePk;
    public int userPk;
    public String nick;
    public String imagePath;
    public String userImage;
}
