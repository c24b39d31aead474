/*
 * Holds one drawn comment: inherited user information plus its key, image, state and timestamp.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.Comments;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

public class DrawComment extends UserInformation {

    public int drawCommentPk;
    public String commentImage;
    public int state;
    public String datetime;
}
