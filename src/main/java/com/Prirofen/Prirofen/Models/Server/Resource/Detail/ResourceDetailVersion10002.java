/*
 * ResourceDetailVersion10001 fields plus a sound string; isCard still defaults to false.
 */
package com.Prirofen.Prirofen.Models.Server.Resource.Detail;

public class ResourceDetailVersion10002 {
    public String name;
    public String image;
    public String color;
    public String sound;
    public int where9;
    public boolean isCard = false;
}
