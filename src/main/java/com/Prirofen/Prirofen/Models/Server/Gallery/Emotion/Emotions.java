/*
 * Extends the shared gallery UserInformation, so each emotion record carries userPk, nick,
 * national, imagePath and myFriend alongside its own fields.
 */
package com.Prirofen.Prirofen.Models.Server.Gallery.Emotion;

import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;

public class Emotions extends UserInformation {
    public int emotionPk;
    public String miniGalleryImagePath;
    public int state; //현재 : 0 , 과거 : 1
    public String emoticonName;
    public String emoticonGroup;
    public String datetime;
    public int myReport;
}
