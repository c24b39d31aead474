// Stand-in for the app's missing backend: the served methods of GalleryServlet (GalleryService). Parameters are
// named for what the app sends in them. Any image pk is accepted (photos, contest and exhibition entries too); the
// lists mix gallery drawings with gallery toons.
package backend;

import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Gallery.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Gallery.Share.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryServlet {

    private static final int PAGE = 15;
    private static final int COMMENT_PAGE = 20;

    private final Store store;

    GalleryServlet(Store store) {
        this.store = store;
    }

    public int galleryImageUploadVersion10002(KeySet keySet, int userPk, byte[] byteArray) {
        Store.Member member = store.member(keySet);
        if (member == null || byteArray == null || byteArray.length == 0) return 0;
        return store.newImage(member, "gallery", -1, byteArray).pk;
    }

    /**
     * Gallery drawings below minGalleryPk and gallery toons below minToonPk (0 = from the newest), newest first.
     */
    public List<GalleryToonImageList> galleryToonNewestImageList(KeySet keySet, int minGalleryPk, int minToonPk) {
        List<Object> found = new ArrayList<Object>();
        for (Store.Image image : drawings()) {
            if (minGalleryPk == 0 || image.pk < minGalleryPk) found.add(image);
        }
        for (Store.Toon toon : ToonServlet.shown(store)) {
            if (minToonPk == 0 || toon.pk < minToonPk) found.add(toon);
        }
        Collections.sort(found, (a, b) -> datetime(b).compareTo(datetime(a)));
        return items(found, 0);
    }

    /**
     * Gallery drawings and toons by likes, then newest, from offset.
     */
    public List<GalleryToonImageList> galleryToonPopularImageList(KeySet keySet, int offset) {
        List<Object> found = new ArrayList<Object>(drawings());
        found.addAll(ToonServlet.shown(store));
        Collections.sort(found, (a, b) -> likes(a) != likes(b) ? likes(b) - likes(a) : datetime(b).compareTo(datetime(a)));
        return items(found, offset);
    }

    /**
     * The banners the operator put up (Backend.addBanner), in order.
     */
    public List<GalleryBanner> galleryBanner(KeySet keySet, String os) {
        List<GalleryBanner> banners = new ArrayList<GalleryBanner>();
        for (Store.Banner banner : store.banners.values()) banners.add(banner.banner);
        return banners;
    }

    public boolean galleryBannerViewCountUpdate(KeySet keySet, int bannerPk) {
        Store.Banner banner = store.banners.get(bannerPk);
        if (banner == null) return false;
        banner.views++;
        return true;
    }

    public boolean galleryImageViewCountUpdate(KeySet keySet, int imagePk) {
        Store.Image image = store.image(imagePk);
        if (image == null) return false;
        image.views++;
        return true;
    }

    public DetailImageInformation galleryDetailImage(KeySet keySet, int imagePk, String os) {
        Store.Member viewer = store.member(keySet);
        Store.Image image = store.image(imagePk);
        if (viewer == null || image == null) return null;
        DetailImageInformation detail = new DetailImageInformation();
        detail.detailImagePk = image.pk;
        detail.mUserInformation = user(new UserInformation(), store.member(image.owner), viewer);
        detail.imagePath = image.url;
        detail.datetime = image.datetime;
        detail.state = image.state;
        detail.like = image.likes.size();
        detail.myLike = Store.find(image.likes, viewer) != null ? 1 : 0;
        detail.scrap = image.scraps.size();
        detail.myScrap = Store.find(image.scraps, viewer) != null ? 1 : 0;
        detail.myReport = image.reports.contains(viewer.pk) ? 1 : 0;
        for (Store.Post comment : image.comments) {
            if (comment.group == null) detail.miniGallery++;
            else detail.emotion++;
        }
        return detail;
    }

    public boolean galleryLike(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && store.mark(image, image.likes, member, "LIKE");
    }

    public boolean galleryLikeCancel(KeySet keySet, int imagePk) {
        Store.Image image = store.image(imagePk);
        return image != null && image.likes.remove(Store.find(image.likes, store.member(keySet)));
    }

    /**
     * Another's image only.
     */
    public boolean galleryScrap(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && image.owner != member.pk && store.mark(image, image.scraps, member, "SCRAP");
    }

    public ArrayList<LikeList> galleryLikeList(KeySet keySet, int imagePk) {
        Store.Member viewer = store.member(keySet);
        Store.Image image = store.image(imagePk);
        ArrayList<LikeList> list = new ArrayList<LikeList>();
        for (Store.Post like : image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.likes)) {
            LikeList item = user(new LikeList(), store.member(like.member), viewer);
            item.likePk = like.pk;
            item.datetime = like.datetime;
            list.add(item);
        }
        return list;
    }

    public ArrayList<Scrap> galleryScrapList(KeySet keySet, int imagePk) {
        Store.Member viewer = store.member(keySet);
        Store.Image image = store.image(imagePk);
        ArrayList<Scrap> list = new ArrayList<Scrap>();
        for (Store.Post scrap : image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.scraps)) {
            Scrap item = user(new Scrap(), store.member(scrap.member), viewer);
            item.scrapPk = scrap.pk;
            item.datetime = scrap.datetime;
            list.add(item);
        }
        return list;
    }

    /**
     * Counts the caller's report once.
     */
    public boolean galleryReport(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && image.reports.add(member.pk);
    }

    /**
     * The owner's image only.
     */
    public boolean myGalleryImageDelete(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && image.owner == member.pk && store.images.remove(image.pk) != null;
    }

    /**
     * From offset, newest first. An emoticon comment's miniGalleryImagePath is "group.name" (the app tells the two
     * kinds apart by its extension); a drawn one's is its PNG's URL.
     */
    public ArrayList<EmotionsVersion10001> galleryEmotionListVersion10001(KeySet keySet, int imagePk, int offset) {
        Store.Member viewer = store.member(keySet);
        Store.Image image = store.image(imagePk);
        List<Store.Post> comments = image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.comments);
        ArrayList<EmotionsVersion10001> list = new ArrayList<EmotionsVersion10001>();
        for (int i = Math.max(offset, 0); i < comments.size() && list.size() < COMMENT_PAGE; i++) {
            Store.Post comment = comments.get(i);
            EmotionsVersion10001 item = user(new EmotionsVersion10001(), store.member(comment.member), viewer);
            item.emotionPk = comment.pk;
            item.datetime = comment.datetime;
            item.myReport = viewer != null && comment.reports.contains(viewer.pk) ? 1 : 0;
            item.state = comment.state;
            item.miniGalleryImagePath = comment.group == null ? comment.image : comment.group + "." + comment.name;
            if (comment.group != null) {
                item.emoticonGroup = comment.group;
                item.emoticonName = comment.name;
                item.emoticonImage = comment.image;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * An emoticon of the catalogue as a comment.
     */
    public boolean galleryEmotion(KeySet keySet, int imagePk, String group, String emoticon) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && store.comment(image, member, group, emoticon, null) != null;
    }

    /**
     * A drawn comment. The URL is kept without its query: the app takes a drawing for one by its ".png" end.
     */
    public boolean galleryMiniGallery(KeySet keySet, int imagePk, byte[] byteArray) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        if (member == null || image == null || byteArray == null || byteArray.length == 0) return false;
        return store.comment(image, member, null, null, Store.plain(store.saveFile(byteArray, "png"))) != null;
    }

    /**
     * The author's comment only.
     */
    public boolean galleryEmotionCancel(KeySet keySet, int emotionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.commented(emotionPk);
        Store.Post comment = image == null ? null : Store.find(image.comments, emotionPk);
        return comment != null && member != null && comment.member == member.pk && image.comments.remove(comment);
    }

    public boolean miniGalleryReport(KeySet keySet, int emotionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.commented(emotionPk);
        return image != null && member != null && Store.find(image.comments, emotionPk).reports.add(member.pk);
    }

    private <T extends UserInformation> T user(T user, Store.Member member, Store.Member viewer) {
        user.userPk = member.pk;
        user.nick = member.nick;
        user.national = member.flag;
        user.imagePath = store.picture(member);
        user.myFriend = Store.myFriend(viewer, member);
        return user;
    }

    /** The gallery drawings, newest first. */
    private List<Store.Image> drawings() {
        List<Store.Image> drawings = new ArrayList<Store.Image>();
        for (Store.Image image : store.images.values()) {
            if (image.kind.equals("gallery")) drawings.add(0, image);
        }
        return drawings;
    }

    /** A page of the drawings (Image) and toons (Toon) from offset. */
    private static List<GalleryToonImageList> items(List<Object> found, int offset) {
        List<GalleryToonImageList> list = new ArrayList<GalleryToonImageList>();
        for (int i = Math.max(offset, 0); i < found.size() && list.size() < PAGE; i++) {
            GalleryToonImageList item = new GalleryToonImageList();
            if (found.get(i) instanceof Store.Image) {
                Store.Image image = (Store.Image) found.get(i);
                item.imagePk = image.pk;
                item.type = "gallery";
                item.image = image.url;
                item.viewCount = image.views;
                item.state = String.valueOf(image.state);
            } else {
                Store.Toon toon = (Store.Toon) found.get(i);
                item.imagePk = toon.pk;
                item.type = "toon";
                item.image = toon.pages.get(0).image;
                item.position = ToonServlet.position(toon);
                item.viewCount = toon.views;
                item.state = String.valueOf(toon.state);
            }
            list.add(item);
        }
        return list;
    }

    private static String datetime(Object found) {
        return found instanceof Store.Image ? ((Store.Image) found).datetime : ((Store.Toon) found).pages.get(0).datetime;
    }

    private static int likes(Object found) {
        return found instanceof Store.Image ? ((Store.Image) found).likes.size() : ((Store.Toon) found).likes.size();
    }
}
