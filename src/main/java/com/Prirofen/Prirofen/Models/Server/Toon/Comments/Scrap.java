/*
 * Holds one scrap: inherited user information plus its key and timestamp.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.Comments;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

public class Scrap extends UserInformation {

    public int scrapPk;
    public String datetime;
}
