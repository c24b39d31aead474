/*
 * Serializable contest badge: its key, image path and title.
 */
package com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList;

import java.io.Serializable;

public class Badge implements Serializable {

    public int badgePk;
    public String badgeImage;
    public String badgeTitle;
}
