// Stand-in for the app's missing backend: the served methods of ExhibitionServlet (ExhibitionService). Photos in an
// exhibition are Store images of kind "exhibition"; those sent to exhibition -1 are profile photos (kind "photo").
package backend;

import com.Prirofen.Prirofen.Models.Server.Exhibition.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExhibitionServlet {

    private static final int PAGE = 15;
    private static final int COMMENTS = 20;

    private final Store store;

    ExhibitionServlet(Store store) {
        this.store = store;
    }

    /**
     * Every exhibition, newest first.
     */
    public ArrayList<ExhibitionV3> exhibitionListV3(KeySet keySet, String sort, int page) {
        ArrayList<ExhibitionV3> list = new ArrayList<ExhibitionV3>(store.exhibitions.values());
        Collections.reverse(list);
        return list;
    }

    public int exhibitionConsentType(KeySet keySet, int exhibitionPk, int exhibitionType) {
        Integer type = store.consentTypes.get(exhibitionPk);
        return type == null ? 0 : type;
    }

    /**
     * The new photo's pk, or -1 for an unknown caller or exhibition or an empty picture.
     */
    public int exhibitionPictureUploadVersion10002(KeySet keySet, int exhibitionPk, byte[] imageByte) {
        Store.Member member = store.member(keySet);
        if (member == null || (exhibitionPk != -1 && !store.exhibitions.containsKey(exhibitionPk))
                || imageByte == null || imageByte.length == 0) return -1;
        return store.newImage(member, exhibitionPk == -1 ? "photo" : "exhibition", exhibitionPk, store.saveFile(imageByte, "png")).pk;
    }

    /**
     * A photo with the entrant's details from the consent form (name: EventInfo as JSON).
     */
    public int exhibitionConsentPictureUploadV1(KeySet keySet, int exhibitionPk, byte[] imageByte, String name, int consent) {
        int pk = exhibitionPictureUploadVersion10002(keySet, exhibitionPk, imageByte);
        if (pk > 0) store.image(pk).event = name;
        return pk;
    }

    public boolean exhibitionConsentPictureUpload(KeySet keySet, int exhibitionPk, byte[] imageByte, String name, String email, String phone, int consent) {
        return exhibitionConsentPictureUploadV1(keySet, exhibitionPk, imageByte, phone, consent) > 0;
    }

    /**
     * The exhibition's photos from page (an offset): sort "인기순" most liked first, "수집순" most scrapped first,
     * else newest first.
     */
    public ArrayList<ExhibitionImageListVersion10001> exhibitionImageListVersion10001(KeySet keySet, String sort, int page, int exhibitionPk) {
        List<Store.Image> photos = photos(exhibitionPk);
        if ("인기순".equals(sort)) {
            photos = ContestServlet.popular(photos);
        } else if ("수집순".equals(sort)) {
            Collections.sort(photos, (a, b) -> b.scraps.size() - a.scraps.size());
        }
        return page(photos, page);
    }

    /**
     * The photos newest first, below page (the smallest pk shown; 0 for the first page).
     */
    public ArrayList<ExhibitionImageListVersion10001> exhibitionNewestImageList(KeySet keySet, int exhibitionPk, int page) {
        List<Store.Image> photos = new ArrayList<Store.Image>();
        for (Store.Image image : photos(exhibitionPk)) if (page <= 0 || image.pk < page) photos.add(image);
        return page(photos, 0);
    }

    public ArrayList<ExhibitionImageListVersion10001> exhibitionPopularImageList(KeySet keySet, int exhibitionPk, int page) {
        return page(ContestServlet.popular(photos(exhibitionPk)), page);
    }

    public boolean exhibitionImageViewCountUpdate(KeySet keySet, int exhibitionImagePk) {
        Store.Image image = store.image(exhibitionImagePk);
        if (image == null) return false;
        image.views++;
        return true;
    }

    public DetailImageInformation exhibitionDetailImage(KeySet keySet, int exhibitionImagePk) {
        Store.Image image = store.image(exhibitionImagePk);
        Store.Member viewer = store.member(keySet);
        if (image == null || viewer == null) return null;
        DetailImageInformation detail = new DetailImageInformation();
        detail.detailImagePk = image.pk;
        detail.imagePath = image.url;
        detail.datetime = image.datetime;
        detail.state = image.state;
        detail.like = image.likes.size();
        detail.scrap = image.scraps.size();
        for (Store.Post comment : image.comments) {
            if (comment.group == null) detail.miniGallery++;
            else detail.emotion++;
        }
        detail.myLike = Store.find(image.likes, viewer) != null ? 1 : 0;
        detail.myScrap = Store.find(image.scraps, viewer) != null ? 1 : 0;
        detail.myReport = image.reports.contains(viewer.pk) ? 1 : 0;
        detail.mUserInformation = user(new UserInformation(), store.member(image.owner), viewer);
        return detail;
    }

    public boolean myExhibitionImageDelete(KeySet keySet, int exhibitionImagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(exhibitionImagePk);
        if (member == null || image == null || image.owner != member.pk) return false;
        return store.images.remove(image.pk) != null;
    }

    public boolean exhibitionReport(KeySet keySet, int exhibitionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(exhibitionPk);
        if (member == null || image == null || image.owner == member.pk) return false;
        image.reports.add(member.pk);
        image.state = 5;
        return true;
    }

    public boolean exhibitionScrap(KeySet keySet, int exhibitionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(exhibitionPk);
        return member != null && image != null && store.mark(image, image.scraps, member, "SCRAP");
    }

    public ArrayList<Scrap> exhibitionScrapList(KeySet keySet, int exhibitionPk) {
        Store.Image image = store.image(exhibitionPk);
        Store.Member viewer = store.member(keySet);
        ArrayList<Scrap> list = new ArrayList<Scrap>();
        for (Store.Post post : image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.scraps)) {
            Scrap scrap = user(new Scrap(), store.member(post.member), viewer);
            scrap.scrapPk = post.pk;
            scrap.datetime = post.datetime;
            list.add(scrap);
        }
        return list;
    }

    public boolean exhibitionLike(KeySet keySet, int exhibitionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(exhibitionPk);
        return member != null && image != null && store.mark(image, image.likes, member, "LIKE");
    }

    public boolean exhibitionLikeCancel(KeySet keySet, int exhibitionPk) {
        Store.Image image = store.image(exhibitionPk);
        return image != null && image.likes.remove(Store.find(image.likes, store.member(keySet)));
    }

    public ArrayList<LikeList> exhibitionLikeList(KeySet keySet, int exhibitionPk) {
        Store.Image image = store.image(exhibitionPk);
        Store.Member viewer = store.member(keySet);
        ArrayList<LikeList> list = new ArrayList<LikeList>();
        for (Store.Post post : image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.likes)) {
            LikeList like = user(new LikeList(), store.member(post.member), viewer);
            like.likePk = post.pk;
            like.datetime = post.datetime;
            list.add(like);
        }
        return list;
    }

    /**
     * An emoticon of the catalogue as a comment.
     */
    public boolean exhibitionEmotion(KeySet keySet, int exhibitionPk, String groupName, String emotionName) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(exhibitionPk);
        return member != null && image != null && store.comment(image, member, groupName, emotionName, null) != null;
    }

    /**
     * Removes the comment exhibitionPk (an emotion pk): one's own, or one on one's own photo.
     */
    public boolean exhibitionEmotionCancel(KeySet keySet, int exhibitionPk) {
        return new ContestServlet(store).contestEmotionCancel(keySet, exhibitionPk);
    }

    public ArrayList<EmotionsVersion10001> exhibitionEmotionListVersion10001(KeySet keySet, int exhibitionPk, int page) {
        Store.Image image = store.image(exhibitionPk);
        Store.Member viewer = store.member(keySet);
        List<Store.Post> comments = image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.comments);
        ArrayList<EmotionsVersion10001> list = new ArrayList<EmotionsVersion10001>();
        for (int i = Math.max(page, 0); i < comments.size() && list.size() < COMMENTS; i++) {
            Store.Post comment = comments.get(i);
            EmotionsVersion10001 row = user(new EmotionsVersion10001(), store.member(comment.member), viewer);
            row.emotionPk = comment.pk;
            row.datetime = comment.datetime;
            row.state = comment.state;
            row.miniGalleryImagePath = comment.group == null ? comment.image : comment.group + "." + comment.name;
            if (comment.group != null) {
                row.emoticonGroup = comment.group;
                row.emoticonName = comment.name;
                row.emoticonImage = comment.image;
            }
            row.myReport = viewer != null && comment.reports.contains(viewer.pk) ? 1 : 0;
            list.add(row);
        }
        return list;
    }

    public boolean exhibitionMiniGalleryReport(KeySet keySet, int exhibitionEmotionPk) {
        return new ContestServlet(store).contestMiniGalleryReport(keySet, exhibitionEmotionPk);
    }

    /**
     * The exhibition's photos not reported, newest first.
     */
    private List<Store.Image> photos(int exhibitionPk) {
        List<Store.Image> photos = new ArrayList<Store.Image>();
        for (Store.Image image : store.images.values()) {
            if ("exhibition".equals(image.kind) && image.eventPk == exhibitionPk && image.state < 5) photos.add(0, image);
        }
        return photos;
    }

    private ArrayList<ExhibitionImageListVersion10001> page(List<Store.Image> photos, int offset) {
        ArrayList<ExhibitionImageListVersion10001> list = new ArrayList<ExhibitionImageListVersion10001>();
        for (int i = Math.max(offset, 0); i < photos.size() && list.size() < PAGE; i++) {
            Store.Image image = photos.get(i);
            Store.Member owner = store.member(image.owner);
            ExhibitionImageListVersion10001 item = new ExhibitionImageListVersion10001();
            item.imagePk = image.pk;
            item.imagePath = image.url;
            item.viewCount = image.views;
            item.state = String.valueOf(image.state);
            item.userPk = owner.pk;
            item.nick = owner.nick;
            item.userImage = store.picture(owner);
            list.add(item);
        }
        return list;
    }

    private <T extends UserInformation> T user(T user, Store.Member member, Store.Member viewer) {
        user.userPk = member.pk;
        user.nick = member.nick;
        user.imagePath = store.picture(member);
        user.national = member.flag;
        user.myFriend = Store.myFriend(viewer, member);
        return user;
    }
}
