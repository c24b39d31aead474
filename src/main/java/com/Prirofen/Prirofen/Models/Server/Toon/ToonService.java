/*
 * Contract for toon operations, each taking the caller's KeySet: list loading, detail, upload and
 * removal, draw comments, emoticons, likes, scraps, reports and view counts. Each method returns a
 * List, a single model, a boolean outcome or an int.
 */
package com.Prirofen.Prirofen.Models.Server.Toon;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Like;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Scrap;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetail;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;

import java.util.List;

public interface ToonService {

    // 최신순 만화 불러오기.
    List<ToonImageList> toonNewestImageList(KeySet keySet, int where9);
    // 인기순 만화 불러오기.
    List<ToonImageList> toonPopularImageList(KeySet keySet, int where9);

    // 특정 만화 가져오기.
    ToonDetail toonDetail(KeySet keySet, int toonPk);
    // 만화 업로드하기.
    int toonImageUpload(KeySet keySet, String image, int where9, int code, byte[] data);
    // 만화 삭제하기.
    boolean toonImageRemove(KeySet keySet, int toonPk);


    // 만화 그리기 크롤링하기.
    List<DrawComment> toonDrawCommentList(KeySet keySet, int toonPk, int count);
    // 만화 그리기 내용 업로드 하기.
    int toonDrawCommentUpload(KeySet keySet, int toonPk, byte[] data);
    // 만화 그리기 게시글 삭제하기.
    int toonDrawCommentRemove(KeySet keySet, int toonDrawPk);
    // 만화 그리기 게시글 신고하기.
    int toonDrawCommentReport(KeySet keySet, int toonDrawPk, int where9);

    // 만화 감정표현.
    int toonEmoticonRegist(KeySet keySet, int toonPk, String name, String image);
    // 만화 감정표현 삭제하기.
    int toonEmoticonRemove(KeySet keySet, int toonPk, int where9);
    // 감정표현 불러오기.
    List<com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon> toonEmoticonList(KeySet keySet, int toonPk, int where9);

    // 만화 신고하기.
    boolean toonImageReport(KeySet keySet, int toonPk, int where9);


    /**
     * Here UserInformation resolves to the Toon package class, which has imagePath and no
     * myFriend, not to the Profile.Share class.
     */
    UserInformation toonDrawerInformation(KeySet keySet, int where9);

    UserInformation toonCommenterInformation(KeySet keySet, int where9);

    /**
     * Overloads toonEmoticonRemove by its third parameter: a String name gives a boolean result,
     * while an int gives an int result.
     */
    boolean toonEmoticonRemove(KeySet keySet, int where9, String Name);

    List<Like> toonLikeList(KeySet keySet, int where9, int where10);

    List<Scrap> toonScrapList(KeySet keySet, int where9, int where10);

    int toonLike(KeySet keySet, int where9, int where10);

    int toonScrap(KeySet keySet, int where9, int where10);

    boolean toonViewCountUpdate(KeySet keySet, int where9);

    /**
     * Both profile toon list methods return ProfileToonImageList, the entry type with like count
     * and code fields.
     */
    List<ProfileToonImageList> profileToonImageList(KeySet keySet, int where9, int where10);

    List<ProfileToonImageList> profileToonScrapList(KeySet keySet, int where9, int where10);
}
