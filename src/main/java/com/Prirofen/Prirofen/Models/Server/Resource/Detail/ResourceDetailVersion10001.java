/*
 * ResourceDetail fields plus a color string and isCard, which defaults to false.
 */
package com.Prirofen.Prirofen.Models.Server.Resource.Detail;

public class ResourceDetailVersion10001 {
    public String name;
    public String image;
    public String color;
    public int where9;
    public boolean isCard = false;
}
