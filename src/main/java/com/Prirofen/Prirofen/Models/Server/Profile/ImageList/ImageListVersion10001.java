/*
 * Wrapper for ImagesVersion10001 items; mImages starts as an empty list, not null.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.ImageList;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10001;

import java.util.ArrayList;

public class ImageListVersion10001 {
    public ArrayList<ImagesVersion10001> mImages = new ArrayList<>();
}
