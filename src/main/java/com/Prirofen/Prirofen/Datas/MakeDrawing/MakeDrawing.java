/*
 * Collects constants for the drawing screen: stroke widths, tool show and hide flags, numeric
 * drawing modes 1 to 15, string key names, consent codes and a request code.
 */
package com.Prirofen.Prirofen.Datas.MakeDrawing;

/**
 * This is MakeDrawing Data
 */
public class MakeDrawing {

    /**
     * The lower stroke bound is 2. The default width is 25, and the DEFAULT_COMMENT variant is 10.
     */
    public static final int STROKE_WIDTH_MIN = 2;
    public static final int STROKE_WIDTH_DEFAULT = 25;
    public static final int STROKE_WIDTH_DEFAULT_COMMENT = 10;

    public static final int TOOL_SHOW = 1;
    public static final int TOOL_HIDE = 2;

    /**
     * Mode codes run from 1 to 15 with no gaps or repeats, so a new mode needs 16 to stay
     * distinct.
     */
    public static final int MODE_GENERAL = 1;
    public static final int MODE_CONTEST = 2;
    public static final int MODE_CONTEST_EMAIL = 3;
    public static final int MODE_PROFILE = 4;
    public static final int MODE_TRACE = 5;
    public static final int MODE_CARD = 6;
    public static final int MODE_CARD_PROFILE = 7;
    public static final int MODE_UPLOAD_EXHIBITION = 8;
    public static final int MODE_UPLOAD_MY_PICTURE = 9;
    public static final int MODE_MESSAGE = 10;
    public static final int MODE_UPLOAD_EXHIBITION_EVENT = 11;
    public static final int MODE_TOON_GALLERY = 12;
    public static final int MODE_TOON = 13;
    public static final int MODE_TOON_CONTEST = 14;
    public static final int MODE_TOON_CONTEST_FIRST = 15;

    public static final String DRAWING_MODE = "DrawingMode";

    public static final String CONTEST = "Contest";
    public static final String TOON = "toon";
    public static final String TOON_CONTEST_TYPE = "ToonContestType";
    public static final String CONTEST_PK = "ContestPK";
    public static final String TOON_PK = "ToonPk";
    public static final String TOON_CONTEST = "ToonContest";
    public static final String CONTEST_BACKGROUND_IMAGE = "ContestBackgroundImage";
    public static final String TRACE_IMAGES = "TraceImages";

    public static final String TOON_MODIFY_IMAGE_PATH = "ToonModifyImagePath";
    public static final String TOON_POSITION = "ToonPosition";

    /**
     * The e-mail codes and the consent codes share the values 0 and 1, so a raw int does not show
     * which flag it came from.
     */
    public static final int CONTEST_EMAIL_NO = 0;    // e-mail consent no
    public static final int CONTEST_EMAIL_NEED = 1;    // need e-mail consent
    public static final int CONTEST_CONSENT_NO = 0;
    public static final int CONTEST_CONSENT_YES = 1;
    public static final int EXHIBITION_EVENT_CONSENT = 1;

    public static final int CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE = 0;
}
