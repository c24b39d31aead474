/*
 * Holds one like: inherited user information plus its key and timestamp.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.Comments;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

public class Like extends UserInformation {

    public int likePk;
    public String datetime;
}
