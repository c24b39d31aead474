/*
 * Group, name and image strings; a different class from the Comments.Emoticon that ToonService
 * returns.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

public class Emoticon {
    public String group;
    public String name;
    public String image;
}
