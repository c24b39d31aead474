/*
 * Plain holder for an app's name, package name, OS and image path.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage;

public class AppInformation {
    public String name;
    public String packageName;
    public String os;
    public String imagePath;
}
