/*
 * One resource group: name, image, a share flag and resourcePackNumber.
 */
package com.Prirofen.Prirofen.Models.Server.Resource.Group;

public class ResourceGroup {
    public String name;
    public String image;
    public boolean share;
    public int resourcePackNumber;
}
