/*
 * A scrap entry made of the inherited UserInformation fields plus a scrapPk and a datetime string.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.Scrap;

import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;

public class Scrap extends UserInformation {
    public int scrapPk;
    public String datetime;
}
