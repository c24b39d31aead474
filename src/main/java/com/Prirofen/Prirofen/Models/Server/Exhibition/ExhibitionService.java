/*
 * Declares the exhibition calls, each taking the caller's KeySet first: listing exhibitions and
 * their images, one image's detail, picture uploads with or without consent data, reports, scraps,
 * likes, emotions and mini gallery uploads. Most actions return a boolean, lists come back as
 * ArrayLists, and most list calls page by an int page.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition;

import com.Prirofen.Prirofen.Models.Server.Exhibition.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.Emotions;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionList.Exhibition;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV2.ExhibitionV2;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageList;
import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface ExhibitionService {
    /* Exhibition List */
    ArrayList<Exhibition> exhibitionList(KeySet keySet, String sort, String language);
    /**
     * Unlike exhibitionList, the V2 and V3 lists take an int page instead of a language string.
     */
    ArrayList<ExhibitionV2> exhibitionListV2(KeySet keySet, String sort, int page);
    ArrayList<ExhibitionV3> exhibitionListV3(KeySet keySet, String sort, int page);
    ArrayList<ExhibitionImageList> exhibitionImageList(KeySet keySet, String sort, int page, int exhibitionPk);
    /**
     * Takes the same sort, page and exhibition pk as exhibitionImageList but returns
     * ExhibitionImageListVersion10001 items.
     */
    ArrayList<ExhibitionImageListVersion10001> exhibitionImageListVersion10001(KeySet keySet, String sort, int page, int exhibitionPk);
    boolean exhibitionImageViewCountUpdate(KeySet keySet, int exhibitionImagePk);

    /* Detail Image */
    DetailImageInformation exhibitionDetailImage(KeySet keySet, int exhibitionImagePk);

    /* Exhibition Image */
    boolean exhibitionPictureUpload(KeySet keySet, int exhibitionPk, byte[] imageByte);
    /**
     * Pictures are passed as raw byte arrays; the 10002 variant returns an int instead of a
     * boolean.
     */
    boolean exhibitionPictureUploadVersion10001(KeySet keySet, int exhibitionPk, byte[] imageByte);
    int exhibitionPictureUploadVersion10002(KeySet keySet, int exhibitionPk, byte[] imageByte);
    /**
     * Two overloads share this name; the second also takes email and phone strings before consent.
     */
    boolean exhibitionConsentPictureUpload(KeySet keySet, int exhibitionPk, byte[] imageByte, String name, int consent);
    boolean exhibitionConsentPictureUpload(KeySet keySet, int exhibitionPk, byte[] imageByte, String name, String email, String phone, int consent);
    int exhibitionConsentPictureUploadV1(KeySet keySet, int exhibitionPk, byte[] imageByte, String name, int consent);
    boolean myExhibitionImageDelete(KeySet keySet, int exhibitionImagePk);
    boolean exhibitionReport(KeySet keySet, int exhibitionPk);

    /* Exhibition Scrap */
    boolean exhibitionScrap(KeySet keySet, int exhibitionPk);
    ArrayList<Scrap> exhibitionScrapList(KeySet keySet, int exhibitionPk);

    /* Exhibition Like */
    boolean exhibitionLike(KeySet keySet, int exhibitionPk);
    boolean exhibitionLikeCancel(KeySet keySet, int exhibitionPk);
    ArrayList<LikeList> exhibitionLikeList(KeySet keySet, int exhibitionPk);

    /* Exhibition Emotion */
    boolean exhibitionEmotion(KeySet keySet, int exhibitionPk, String groupName, String emotionName);
    /**
     * Cancelling takes only the exhibition pk, while setting an emotion also names a group and an
     * emotion string.
     */
    boolean exhibitionEmotionCancel(KeySet keySet, int exhibitionPk);
    ArrayList<Emotions> exhibitionEmotionList(KeySet keySet, int exhibitionPk, int page);
    ArrayList<EmotionsVersion10001> exhibitionEmotionListVersion10001(KeySet keySet, int exhibitionPk, int page);

    int exhibitionConsentType(KeySet keySet, int exhibitionPk, int exhibitionType);

    /**
     * The newest and popular image lists take no sort string, unlike
     * exhibitionImageListVersion10001, yet return the same item type and page by exhibition pk and
     * page.
     */
    ArrayList<ExhibitionImageListVersion10001> exhibitionNewestImageList(KeySet keySet, int exhibitionPk, int page);
    ArrayList<ExhibitionImageListVersion10001> exhibitionPopularImageList(KeySet keySet, int exhibitionPk, int page);
    /**
     * The mini gallery upload names both an exhibition pk and an exhibition image pk and sends the
     * mini image as bytes; its report keys on an exhibition emotion pk instead.
     */
    boolean exhibitionMiniGalleryUpload(KeySet keySet, int exhibitionPk, int exhibitionImagePk, byte[] miniImage);
    boolean exhibitionMiniGalleryReport(KeySet keySet, int exhibitionEmotionPk);
}
