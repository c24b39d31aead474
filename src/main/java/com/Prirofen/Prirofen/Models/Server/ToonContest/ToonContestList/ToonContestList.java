/*
 * Serializable description of one toon contest: identifiers, per-platform strings, media, state as
 * both text and integer, start and end times, banner, rank and a template flag.
 */
package com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;

import java.io.Serializable;
import java.util.ArrayList;

public class ToonContestList implements Serializable {

    public ArrayList<ToonContestTemplate> mContestTemplateArray = new ArrayList<>();

    public int toonPk;
    public String title;
    public String key;
    public String android;
    public String iOS;
    public String sound;
    public String video;
    public String state;
    public int iState;
    public String start;    // 시작 시간
    public String end;      // 종료 시간
    public String banner;
    /**
     * Sponsor and badge are created with the object, so a new instance never has them null.
     */
    public Sponsor sponsor = new Sponsor();
    public Badge badge = new Badge();
    public boolean template;
    public int rank;
}
