/*
 * Serializable holder for two public strings, main and type.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.CustomGallery;

import java.io.Serializable;

public class CustomGalleryList implements Serializable{

    public String main;
    public String type;

}
