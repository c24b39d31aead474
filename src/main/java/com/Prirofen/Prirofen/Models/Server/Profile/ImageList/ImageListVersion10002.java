/*
 * Wrapper for ImagesVersion10002 items; mImages starts as an empty list, not null.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.ImageList;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;

import java.util.ArrayList;

public class ImageListVersion10002 {
    public ArrayList<ImagesVersion10002> mImages = new ArrayList<>();
}
