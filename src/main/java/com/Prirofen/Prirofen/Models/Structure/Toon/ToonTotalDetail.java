/*
 * Serializable bundle of the data shown for one toon detail entry: its image data, emoticons,
 * drawing comment and counters, plus an upload item and a flag for an upload in progress.
 */
package com.Prirofen.Prirofen.Models.Structure.Toon;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ToonTotalDetail implements Serializable {

    public String state;
    public ToonDetailImage toonDetailImage;
    public ArrayList<Emoticon> emoticonList;
    public DrawComment drawComment;
    public ToonCountMore countMore;

    public ImageUploadItem uploadItem;
    public int type;

    public boolean isUploading = false;
    /**
     * Starts at -1, which lies outside any valid list index.
     */
    public int modifyPosition = -1;
}
