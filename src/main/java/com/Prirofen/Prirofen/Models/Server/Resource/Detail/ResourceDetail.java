/*
 * One resource entry: a name, an image string and an int where9.
 */
package com.Prirofen.Prirofen.Models.Server.Resource.Detail;

public class ResourceDetail {
    public String name;
    public String image;
    public int where9;
}
