/*
 * Serializable pair of an image pk and path, carried in UserInformationV2's imageArray.
 */
package com.Prirofen.Prirofen.Models.Server.Friends.Images;

import java.io.Serializable;

public class Images implements Serializable {
    public int imagePk;
    public String imagePath;
}
