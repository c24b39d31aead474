package com.Prirofen.Prirofen.Models.Server.Gallery;

import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.Emotions;
import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Gallery.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Server calls for gallery lists, detail, reactions, uploads and reports.
 */
public interface GalleryService {
    /**
     * [ request/ galleryMainBanner ] << GUI 버전 입니다.
     * 메인 페이지 상단 GUI [이벤트, 실사출전]
     * */
    List<GalleryBanner> galleryBanner(KeySet keySet, String language);

    /**
     * 가장 최신 이미지를 public list 형태로 보여줍니다.
     * param = 마지막 이미지의 pk가 넘어 오면은 param 이후의 데이터를
     *          해당 param이 -1 이라면은 가장 최신의 데이터를 표시
     * */
    ArrayList<GalleryImageList> galleryImageList(KeySet keySet, String param, int type);

    /**
     * 각각의 조건에 해당하는 이미지의 상세화면입니다.
     * type 는 newest 인 경우와 popular 인 경우로 나뉘어집니다.
     * */
    DetailImageInformation galleryDetailImage(KeySet keySet, int detailImagePk, String type);

    /**
     * 좋아요
     * */
    ArrayList<LikeList> galleryLikeList(KeySet keySet, int imagePk);
    /**
     * Returns true on success, per the file's own view-count docs.
     */
    boolean galleryLike(KeySet keySet, int detailImagePk);
    boolean galleryLikeCancel(KeySet keySet, int detailImagePk);

    /**
     * 감성
     * */
    ArrayList<Emotions> galleryEmotionList(KeySet keySet, int detailImagePk, int type);
    /**
     * group and emoticon are sent as strings matching Emotions.emoticonGroup and emoticonName.
     */
    boolean galleryEmotion(KeySet keySet, int detailImagePk, String group, String emoticon);
    boolean galleryEmotionCancel(KeySet keySet, int imagePk);

    /**
     * 스크랩
     * */
    ArrayList<Scrap> galleryScrapList(KeySet keySet, int imagePk);
    boolean galleryScrap(KeySet keySet, int imagePk);

    /*해당 사람의 지금 까지 업로드 했던 이미지 리스트*/
    ArrayList<GalleryImageList> everyLovedImageInDay(KeySet keySet, int type, int requestType, int days);

    /**
     * PopularListActivity 전용 필요 API 와 클라에서 요청 형태가 동일
     *  type : ["all"] 전체
     *         ["domestic"] 국내
     *         ["foreign"] 해외
     *  "type" : "all", "point" : "id"
     * */
    ArrayList<GalleryImageListVersion10001> galleryImageListVersion10001(KeySet keySet, String type, int point);

    /**
     * MainView 뉴스트 리스트 [ Exhibition, Gallery ]
     * type : ["all"] 전체
     *        ["domestic"] 국내
     *        ["foreign"] 해외
     * "type" : "all", "point" : "id"
     * */
    ArrayList<GalleryImageListVersion10001> galleryNewestImageList(KeySet keySet, int point);

    /**
     * MainView 인기 이미지 리스트 [ Exhibition, Gallery ]
     * type 은 필요없습니다.
     * */
    ArrayList<GalleryImageListVersion10001> galleryPopularImageList(KeySet keySet, int point);

    /**
     * 갤러리 뷰 이미지 업로드
     * */
    boolean galleryImageUpload(KeySet keySet, int userPk, byte[] byteArray);

    /**
     * imageDetail 상세 보기에 이미지를 √O 하는 기능입니다.
     * */
    boolean galleryMiniGallery(KeySet keySet, int pk, byte[] byteArray);

    /**
     * miniGalleryReport
     * todo 현재 서버에서 miniGalleryPk 라는 키워드를 어디선가 쓰고 있어서 그냥 miniGalleryPk 가 들어가게 되어 있습니다.
     * */
    boolean miniGalleryReport(KeySet keySet, int keyword);

    /**
     * GalleryVC Report
     * miniGalleryReport 와의 로직의 차이인가요?! 인자는 pk 의 키워드가 detailPk 라서 다시 만들어 봤습니다.
     * */
    boolean galleryReport(KeySet keySet, int keyword);



    /**
     * 주목할 갤러리
     * param = 마지막 이미지의 pk가 넘어 오면은 param 이후의 데이터를
     *          해당 param이 -1 이라면은 가장 최신의 데이터를 표시
     * */
    List<GalleryToonImageList> galleryToonNewestImageList(KeySet keySet, int point, int count);
    /**
     * 인기 갤러리
     * */
    List<GalleryToonImageList> galleryToonPopularImageList(KeySet keySet, int point);



    /**
     * point and pk are both ints; keep the argument order.
     */
    ArrayList<EmotionsVersion10001> galleryEmotionListVersion10001(KeySet keySet, int point, int pk);

    boolean galleryImageUploadVersion10001(KeySet keySet, int point, byte[] byteArray);

    /**
     * 이미지를 한번 클릭시 증가
     *
     * @return True : 성공 , False 실패
     */
    boolean galleryImageViewCountUpdate(KeySet keySet, int point);

    /**
     * 배너 클릭 증가
     *
     * @return True : 성공 , False 실패
     */
    boolean galleryBannerViewCountUpdate(KeySet keySet, int point);


    /**
     * newAPI / galleryImageUploadVersion10002
     * UploadCropActivity, UploadTemplateCropActivity
     * */
    int galleryImageUploadVersion10002(KeySet keySet, int userPk, byte[] byteArray);

    /**
     * The parameter is named userPk, so the call passes that value.
     */
    boolean myGalleryImageDelete(KeySet keySet, int userPk);
}
