/*
 * Holds one emoticon reaction: inherited user information plus its key, image and timestamp.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.Comments;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

public class Emoticon extends UserInformation {

    public int emoticonPk;
    public String emoticonImage;
    public String datetime;
}
