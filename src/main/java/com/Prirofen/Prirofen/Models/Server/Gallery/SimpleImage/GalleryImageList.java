/*
 * Minimal gallery list item that pairs an image pk with its path.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage;

public class GalleryImageList {
    public int imagePk;
    public String imagePath;
}
