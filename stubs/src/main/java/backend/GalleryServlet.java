package backend;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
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
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's missing backend: the served methods of GalleryServlet (GalleryService). Parameters are
 * named for what the app sends in them. Any image pk is accepted (photos, contest and exhibition entries too).
 */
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
     * Gallery drawings below cursor pk (0 = from the newest), newest first.
     */
    public List<GalleryToonImageList> galleryToonNewestImageList(KeySet keySet, int minGalleryPk, int minToonPk) {
        List<GalleryToonImageList> list = new ArrayList<GalleryToonImageList>();
        List<Store.Image> images = new ArrayList<Store.Image>(store.images.values());
        for (int i = images.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Store.Image image = images.get(i);
            if (image.kind.equals("gallery") && (minGalleryPk == 0 || image.pk < minGalleryPk)) list.add(item(image));
        }
        return list;
    }

    /**
     * Gallery drawings by likes, then newest, from offset.
     */
    public List<GalleryToonImageList> galleryToonPopularImageList(KeySet keySet, int offset) {
        List<Store.Image> drawings = new ArrayList<Store.Image>();
        for (Store.Image image : store.images.values()) {
            if (image.kind.equals("gallery")) drawings.add(0, image);
        }
        Collections.sort(drawings, new Comparator<Store.Image>() {
            @Override
            public int compare(Store.Image a, Store.Image b) {
                return store.reactions(store.likes, b.pk).size() - store.reactions(store.likes, a.pk).size();
            }
        });
        List<GalleryToonImageList> list = new ArrayList<GalleryToonImageList>();
        for (int i = Math.max(offset, 0); i < drawings.size() && list.size() < PAGE; i++) list.add(item(drawings.get(i)));
        return list;
    }

    /**
     * Banners are made in an operator's tool; the replacement has none.
     */
    public List<GalleryBanner> galleryBanner(KeySet keySet, String language) {
        return new ArrayList<GalleryBanner>();
    }

    public boolean galleryBannerViewCountUpdate(KeySet keySet, int bannerPk) {
        return false;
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
        detail.like = store.reactions(store.likes, image.pk).size();
        detail.myLike = store.reaction(store.likes, image.pk, viewer) != null ? 1 : 0;
        detail.scrap = store.reactions(store.scraps, image.pk).size();
        detail.myScrap = store.reaction(store.scraps, image.pk, viewer) != null ? 1 : 0;
        detail.myReport = viewer != null && image.reports.contains(viewer.pk) ? 1 : 0;
        for (Store.GalleryComment comment : store.comments(image.pk)) {
            if (comment.drawing != null) detail.miniGallery++;
            else detail.emotion++;
        }
        return detail;
    }

    public boolean galleryLike(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && store.react(store.likes, image, member);
    }

    public boolean galleryLikeCancel(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        return store.likes.remove(store.reaction(store.likes, imagePk, member));
    }

    public boolean galleryScrap(KeySet keySet, int imagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        return member != null && image != null && image.owner != member.pk && store.react(store.scraps, image, member);
    }

    public ArrayList<LikeList> galleryLikeList(KeySet keySet, int imagePk) {
        Store.Member viewer = store.member(keySet);
        ArrayList<LikeList> list = new ArrayList<LikeList>();
        for (Store.Reaction like : store.reactions(store.likes, imagePk)) {
            LikeList item = user(new LikeList(), like.member, viewer);
            item.likePk = like.pk;
            item.datetime = like.datetime;
            list.add(item);
        }
        return list;
    }

    public ArrayList<Scrap> galleryScrapList(KeySet keySet, int imagePk) {
        Store.Member viewer = store.member(keySet);
        ArrayList<Scrap> list = new ArrayList<Scrap>();
        for (Store.Reaction scrap : store.reactions(store.scraps, imagePk)) {
            Scrap item = user(new Scrap(), scrap.member, viewer);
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
        if (member == null || image == null || image.owner != member.pk) return false;
        store.removeImage(image);
        return true;
    }

    /**
     * From offset, newest first. An emoticon comment's miniGalleryImagePath is "group.name" (the app tells the two
     * kinds apart by its extension); a drawn one's is its PNG's URL.
     */
    public ArrayList<EmotionsVersion10001> galleryEmotionListVersion10001(KeySet keySet, int imagePk, int offset) {
        Store.Member viewer = store.member(keySet);
        List<Store.GalleryComment> comments = store.comments(imagePk);
        ArrayList<EmotionsVersion10001> list = new ArrayList<EmotionsVersion10001>();
        for (int i = Math.max(offset, 0); i < comments.size() && list.size() < COMMENT_PAGE; i++) {
            Store.GalleryComment comment = comments.get(i);
            EmotionsVersion10001 item = user(new EmotionsVersion10001(), comment.member, viewer);
            item.emotionPk = comment.pk;
            item.datetime = comment.datetime;
            item.myReport = comment.reporters.contains(viewer) ? 1 : 0;
            item.state = 3;
            if (comment.drawing != null) {
                item.miniGalleryImagePath = comment.drawing;
            } else {
                item.miniGalleryImagePath = comment.group + "." + comment.name;
                item.emoticonGroup = comment.group;
                item.emoticonName = comment.name;
                item.emoticonImage = comment.emoticonImage;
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
        if (member == null || image == null) return false;
        for (List<EmoticonDetailVersion10001> pack : store.emoticons.values()) {
            for (EmoticonDetailVersion10001 detail : pack) {
                if (detail.group.equals(group) && detail.name.equals(emoticon)) {
                    Store.GalleryComment comment = store.newComment(image, member);
                    comment.group = group;
                    comment.name = emoticon;
                    comment.emoticonImage = detail.image;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A drawn comment. The URL is kept without its query: the app takes a drawing for one by its ".png" end.
     */
    public boolean galleryMiniGallery(KeySet keySet, int imagePk, byte[] byteArray) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(imagePk);
        if (member == null || image == null || byteArray == null || byteArray.length == 0) return false;
        String url = store.saveFile(byteArray, "png");
        store.newComment(image, member).drawing = url.substring(0, url.indexOf('?'));
        return true;
    }

    /**
     * The author's comment only.
     */
    public boolean galleryEmotionCancel(KeySet keySet, int emotionPk) {
        Store.Member member = store.member(keySet);
        for (Store.GalleryComment comment : store.galleryComments) {
            if (comment.pk == emotionPk && comment.member == member) return store.galleryComments.remove(comment);
        }
        return false;
    }

    public boolean miniGalleryReport(KeySet keySet, int emotionPk) {
        Store.Member member = store.member(keySet);
        for (Store.GalleryComment comment : store.galleryComments) {
            if (comment.pk == emotionPk && member != null) return comment.reporters.add(member);
        }
        return false;
    }

    private static <T extends UserInformation> T user(T user, Store.Member member, Store.Member viewer) {
        user.userPk = member.pk;
        user.nick = member.nick;
        user.national = member.flag;
        user.imagePath = member.image;
        user.myFriend = Store.myFriend(viewer, member);
        return user;
    }

    private static GalleryToonImageList item(Store.Image image) {
        GalleryToonImageList item = new GalleryToonImageList();
        item.imagePk = image.pk;
        item.type = "gallery";
        item.image = image.url;
        item.viewCount = image.views;
        item.state = String.valueOf(image.state);
        return item;
    }
}
