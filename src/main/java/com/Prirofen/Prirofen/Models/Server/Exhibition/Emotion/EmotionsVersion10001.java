/*
 * Same shape as Emotions, also extending UserInformation, with one extra emoticonImage string; the
 * two classes share no common type besides UserInformation.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;

public class EmotionsVersion10001 extends UserInformation{

    public int emotionPk;
    public int state;
    public String datetime;
    public String miniGalleryImagePath;
    public String emoticonGroup;
    public String emoticonName;
    public String emoticonImage;

    public int myReport;
}
