/*
 * Carries the same contest emotion data as Emotions, inherited user fields included, with one
 * extra emoticonImage string beside the emoticon group and name.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.Emotion;

import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;

public class EmotionsVersion10001 extends UserInformation {
    public int emotionPk;
    public String miniGalleryImagePath;
    public String datetime;
    public int state;
    public String emoticonGroup;
    public String emoticonName;
    public String emoticonImage;
    public int myReport;
}
