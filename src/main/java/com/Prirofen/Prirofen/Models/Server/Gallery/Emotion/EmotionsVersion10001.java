/*
 * Has the same fields as Emotions plus emoticonImage. It extends UserInformation directly rather
 * than Emotions, so neither type can be assigned to the other.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.Emotion;

import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;

public class EmotionsVersion10001 extends UserInformation {
    public int emotionPk;
    public String miniGalleryImagePath;
    public int state; //현재 : 0 , 과거 : 1
    public String emoticonName;
    public String emoticonGroup;
    public String emoticonImage;
    public String datetime;
    public int myReport;
}
