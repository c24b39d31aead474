/*
 * Extends the toon image list entry with a winner value and a badge image, used for contests that
 * have closed.
 */
package com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList;

import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;

import java.io.Serializable;

public class ClosedToonContestImageList extends ToonImageList implements Serializable {

    public int winner;
    public String badgeImage;
}
