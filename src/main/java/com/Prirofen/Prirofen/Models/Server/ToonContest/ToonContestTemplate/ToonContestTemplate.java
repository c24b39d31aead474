package com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate;

import java.io.Serializable;

/**
 * One template image; position sets its place in the contest's template set.
 */
public class ToonContestTemplate implements Serializable {

    public int position;
    public String imagePath;
}
