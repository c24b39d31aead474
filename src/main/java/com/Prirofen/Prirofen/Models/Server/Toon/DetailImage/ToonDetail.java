package com.Prirofen.Prirofen.Models.Server.Toon.DetailImage;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field type, including ToonDetailImage, must stay Serializable for the
 * object to be put in an Intent or Bundle.
 */
public class ToonDetail implements Serializable {

    public String url;          // Link 주소 (Share 할 때 URL 주소)

    public int toonPk;          // 토픽 Pk
    public int like;            // Like
    public int scrap;           // Scrap
    public int myLike;          // 내가 Like 누른 상태
    public int myScrap;         // 내가 Scrap 누른 상태
    public int myFriend;        // 친구인지 아닌지

    public int emoticon;        // 이모티콘 수
    public int drawingComment;  // 손글씨 댓글 수

    public int state;
    public String profileSound;
    public String datetime;
    public String imagePath;


    /**
     * May be null if the server sends no images; check before iterating.
     */
    public List<ToonDetailImage> toonDetailImageList;   // 토픽 내의 이미지들
}
