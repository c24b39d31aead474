/*
 * Second exhibition record with the Exhibition fields plus owner, needEmail, movieURL, sound and a
 * list of ExhibitionTemplate entries. The list is created empty with each instance, so it is
 * non-null unless reassigned. ArrayList and ExhibitionTemplate are both Serializable, so the whole
 * object serializes with its templates.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV2;

import java.io.Serializable;
import java.util.ArrayList;

public class ExhibitionV2 implements Serializable {

    public int exhibitionPk;
    public int owner;
    public int needEmail;
    public String type;
    public String expansion;
    public String title;
    public String key;
    public String url;
    public String access;
    public String image;
    public String ownerUserImage;
    public String nick;
    public String start;
    public String drawingEnd;
    public String judgingEnd;
    public String visibleEnd;

    // null 이면 그려지는 이미지, 이미지 있으면은 배경 이미지
    public String movieURL;
    public String sound;

    //[IMAGE][SOUND][MOVIE][TEMPLATE]
    public ArrayList<ExhibitionTemplate> mExhibitionTemplatesArray = new ArrayList<>();
}
