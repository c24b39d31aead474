package com.Prirofen.Prirofen.Models.Server.Contest;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Contest;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.ContestVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestV2;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.Emotions;
import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageList;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageList;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.Winner.Winner;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface ContestService {

    /**
     * Each numbered or V-suffixed variant returns its own model type, so callers must pair each
     * method with the matching class.
     */
    ArrayList<ContestVersion10001> contestListVersion10001(KeySet keySet, String version);

    ArrayList<Contest> contestList(KeySet keySet, String version);

    /**
     * V2 and V3 listings are paged by cursor, unlike the older list calls.
     */
    ArrayList<ContestV2> contestListV2(KeySet keySet, String version, int cursor);

    ArrayList<ContestV3> contestListV3(KeySet keySet, String version, int cursor);

    /**
     * The boolean upload calls report only success or failure; Version10002 returns a code for the
     * reason.
     */
    boolean contestImageUpload(KeySet keySet, int contestPk, byte[] byteArray);

    boolean contestImageUploadVersion10001(KeySet keySet, int contestPk, byte[] byteArray);

    /**
     * @return
     * 0 - 성공
     * -1 - Access denied
     * 1 - 콘텐츠에 파일이 포함되어 있어요!
     * 2 - 혹시 영상 파일을 보내고 계신가요? 영상은 업로드가 불가능합니다.
     * 3 - 저장 공간이 부족합니다. 휴대폰의 저장 공간을 정리 후 다시 시도하시거나 다른 이미지를 선택 해주세요.
     * 4 - 콘테스트에 사진 반복 등록을 허용하지 않습니다. 다른 이미지를 선택 해주세요.
     */
    int contestImageUploadVersion10002(KeySet keySet, int contestPk, byte[] byteArray);

    /**
     * The consent uploads carry the user's agreement flag with the image bytes; V2 adds email,
     * name and explanation, V3 takes a template key instead.
     */
    boolean consentContestImageUpload(KeySet keySet, int contestPk, String email, int consent, byte[] byteArray);

    boolean consentContestImageUploadV2(KeySet KeySet, int contestPk, String email, String name, String explain, int consent, byte[] byteArray);

    /**
     * Returns only a boolean, while V4 returns the same codes as contestImageUploadVersion10002.
     */
    boolean consentContestImageUploadV3(KeySet KeySet, int contestPk, String template_key, int consent, byte[] byteArray);

    /**
     * @return
     * 0 - 성공
     * 1 - 콘텐츠에 파일이 포함되어 있어요!
     * 2 - 혹시 영상 파일을 보내고 계신가요? 영상은 업로드가 불가능합니다.
     * 3 - 저장 공간이 부족합니다. 휴대폰의 저장 공간을 정리 후 다시 시도하시거나, 다른 이미지를 선택 해 주세요.
     * 4 - 콘테스트에 사진 반복 등록을 허용하지 않습니다. 다른 이미지를 선택 해 주세요.
     * -1 - Access denied
     */
    int consentContestImageUploadV4(KeySet KeySet, int contestPk, String template_key, int consent, byte[] byteArray);

    Contest contestBanner(KeySet keySet, String version);

    ContestVersion10001 contestBannerVersion10001(KeySet keySet, String version);

    ArrayList<ClosedContestImageList> closedContestImageList(KeySet keySet, int contestPk, int cursor);

    ArrayList<ClosedContestImageListVersion10001> closedContestImageListVersion10001(KeySet keySet, int contestPk, int cursor);

    /**
     * The os value is passed through to the server with the detail image key.
     */
    DetailImageInformation contestDetailImage(KeySet keySet, int detailImagePk, String os);

    ArrayList<ContestImageList> contestImageList(KeySet keySet, String os, int contestPk, int cursor);

    ArrayList<ContestImageListVersion10001> contestImageListVersion10001(KeySet keySet, String os, int contestPk, int cursor);

    /**
     * Popular and newest lists reuse the ContestImageListVersion10001 model.
     */
    ArrayList<ContestImageListVersion10001> contestPopularImageList(KeySet keySet, int contestPk, int cursor);

    ArrayList<ContestImageListVersion10001> contestNewestImageList(KeySet keySet, int contestPk, int cursor);

    ArrayList<Scrap> contestScrapList(KeySet keySet, int cursor);

    boolean contestReport(KeySet keySet, int contestPk);

    boolean contestScrap(KeySet keySet, int contestPk);

    boolean contestLike(KeySet keySet, int detailImagePk);

    boolean contestLikeCancel(KeySet keySet, int detailImagePk);

    boolean contestMiniGallery(KeySet keySet, int contestPk, int detailImagePk, byte[] byteArray);

    /**
     * emotionPk is a string here, but the cancel call takes an int key.
     */
    boolean contestEmotion(KeySet keySet, int detailImagePk, String emotionPk, String message);

    boolean contestEmotionCancel(KeySet keySet, int emotionPk);

    ArrayList<LikeList> contestLikeList(KeySet keySet, int detailImagePk);

    ArrayList<Emotions> contestEmotionList(KeySet keySet, int detailImagePk, int cursor);

    ArrayList<EmotionsVersion10001> contestEmotionListVersion10001(KeySet keySet, int detailImagePk, int cursor);

    /**
     * Returns nothing, so any result must reach the caller some other way.
     */
    void bestContentsList(KeySet keySet, int contestPk);

    boolean contestImageViewCountUpdate(KeySet keySet, int detailImagePk);

    boolean contestMiniGalleryReport(KeySet keySet, int detailImagePk);

    // 콘테스트 유형 (0-일반 유형, 1-멤버 일러스트 유형)을 요청
    int contestConsentType(KeySet keySet, int contestPk, int consentType);

    // 콘테스트에서 본인이 올린 사진 삭제
    boolean myContestImageDelete(KeySet keySet, int detailImagePk);

    // 콘테스트 세부 사진에 사용되고 있는 템플릿 리스트를 요청
    ArrayList<ContestTemplate> contestTemplate(KeySet keySet, int detailImagePk, int cursor);

    // 콘테스트 우승작을 요청
    ArrayList<Winner> contestWinners(KeySet keySet, int contestPk);

}
