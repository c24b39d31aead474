/*
 * Serializable entry for one image within a toon, placed by position; both boolean flags start
 * false.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.DetailImage;

import java.io.Serializable;

public class ToonDetailImage implements Serializable {

    public int position;
    public boolean isUploading = false;
    public boolean isBiz = false;
    public String imagePath;
    public String datetime;
}
