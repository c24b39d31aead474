/*
 * Pairs a contest image key with its path; closed-contest image lists extend it.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage;

public class ContestImageList {
    public int imagePk;
    public String imagePath;
}
