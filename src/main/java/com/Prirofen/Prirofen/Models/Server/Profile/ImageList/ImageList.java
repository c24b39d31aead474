/*
 * Wrapper for a list of Images; mImages stays null until something assigns it.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.ImageList;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.Images;

import java.util.ArrayList;

public class ImageList {
    public ArrayList<Images> mImages;
}
