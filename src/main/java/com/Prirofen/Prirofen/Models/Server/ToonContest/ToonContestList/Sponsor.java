/*
 * Serializable contest sponsor: country, sponsor name and an integer type.
 */
package com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList;

import java.io.Serializable;

public class Sponsor implements Serializable {

    public String country;
    public String sponsor;
    public int type;
}
