// Stand-in for the app's missing backend: the served methods of ContestServlet (ContestService). Entries are Store
// images of kind "contest"; an image pk names the entry in the calls on one image.
package backend;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Contest.Share.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContestServlet {

    private static final int PAGE = 15;
    private static final int COMMENTS = 20;

    private final Store store;

    ContestServlet(Store store) {
        this.store = store;
    }

    /**
     * Every contest, newest first.
     */
    public ArrayList<ContestV3> contestListV3(KeySet keySet, String version, int cursor) {
        ArrayList<ContestV3> list = new ArrayList<ContestV3>(store.contests.values());
        Collections.reverse(list);
        return list;
    }

    public ArrayList<ContestTemplate> contestTemplate(KeySet keySet, int contestPk, int cursor) {
        ArrayList<ContestTemplate> list = new ArrayList<ContestTemplate>();
        List<String> templates = store.templates.get(contestPk);
        for (int i = 0; templates != null && i < templates.size(); i++) {
            ContestTemplate template = new ContestTemplate();
            template.position = i;
            template.imagePath = templates.get(i);
            list.add(template);
        }
        return list;
    }

    public int contestConsentType(KeySet keySet, int contestPk, int consentType) {
        Integer type = store.consentTypes.get(contestPk);
        return type == null ? 0 : type;
    }

    /**
     * The new entry's pk, or -1 (access denied) for an unknown caller or contest or an empty picture.
     */
    public int contestImageUploadVersion10002(KeySet keySet, int contestPk, byte[] byteArray) {
        Store.Member member = store.member(keySet);
        if (member == null || !store.contests.containsKey(contestPk) || byteArray == null || byteArray.length == 0) return -1;
        return store.newImage(member, "contest", contestPk, store.saveFile(byteArray, "png")).pk;
    }

    /**
     * An entry with the entrant's details from the consent form (template_key: EventInfo as JSON).
     */
    public int consentContestImageUploadV4(KeySet keySet, int contestPk, String template_key, int consent, byte[] byteArray) {
        int pk = contestImageUploadVersion10002(keySet, contestPk, byteArray);
        if (pk > 0) store.image(pk).event = template_key;
        return pk;
    }

    public boolean consentContestImageUploadV2(KeySet keySet, int contestPk, String email, String name, String explain, int consent, byte[] byteArray) {
        return consentContestImageUploadV4(keySet, contestPk, explain, consent, byteArray) > 0;
    }

    /**
     * The contest's entries shown, newest first, below cursor (the smallest pk shown; 0 for the first page).
     */
    public ArrayList<ContestImageListVersion10001> contestNewestImageList(KeySet keySet, int contestPk, int cursor) {
        ArrayList<ContestImageListVersion10001> list = new ArrayList<ContestImageListVersion10001>();
        for (Store.Image image : entries(contestPk)) {
            if ((cursor <= 0 || image.pk < cursor) && list.size() < PAGE) list.add(item(image));
        }
        return list;
    }

    /**
     * The contest's entries shown, most liked first, from offset.
     */
    public ArrayList<ContestImageListVersion10001> contestPopularImageList(KeySet keySet, int contestPk, int offset) {
        List<Store.Image> entries = popular(entries(contestPk));
        ArrayList<ContestImageListVersion10001> list = new ArrayList<ContestImageListVersion10001>();
        for (int i = Math.max(offset, 0); i < entries.size() && list.size() < PAGE; i++) list.add(item(entries.get(i)));
        return list;
    }

    /**
     * A finished contest's entries from offset: the winners by place, then the others, newest first.
     */
    public ArrayList<ClosedContestImageListVersion10001> closedContestImageListVersion10001(KeySet keySet, int contestPk, int offset) {
        List<Store.Image> entries = new ArrayList<Store.Image>();
        for (Store.Image image : entries(contestPk)) if (image.winner > 0) entries.add(image);
        Collections.sort(entries, (a, b) -> a.winner - b.winner);
        for (Store.Image image : entries(contestPk)) if (image.winner == 0) entries.add(image);

        ArrayList<ClosedContestImageListVersion10001> list = new ArrayList<ClosedContestImageListVersion10001>();
        for (int i = Math.max(offset, 0); i < entries.size() && list.size() < PAGE; i++) {
            Store.Image image = entries.get(i);
            Store.Member owner = store.member(image.owner);
            ClosedContestImageListVersion10001 item = new ClosedContestImageListVersion10001();
            item.imagePk = image.pk;
            item.imagePath = image.url;
            item.userPk = owner.pk;
            item.userImage = store.picture(owner);
            item.nick = owner.nick;
            item.winner = image.winner;
            item.badgeImage = image.winner > 0 ? store.contests.get(contestPk).mBadge.badgeImage : null;
            list.add(item);
        }
        return list;
    }

    public boolean contestImageViewCountUpdate(KeySet keySet, int detailImagePk) {
        Store.Image image = store.image(detailImagePk);
        if (image == null) return false;
        image.views++;
        return true;
    }

    public DetailImageInformation contestDetailImage(KeySet keySet, int detailImagePk, String os) {
        Store.Image image = store.image(detailImagePk);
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

    /**
     * The entry's comments, newest first, from offset.
     */
    public ArrayList<EmotionsVersion10001> contestEmotionListVersion10001(KeySet keySet, int detailImagePk, int offset) {
        Store.Image image = store.image(detailImagePk);
        Store.Member viewer = store.member(keySet);
        List<Store.Post> comments = image == null ? Collections.<Store.Post>emptyList() : Store.newest(image.comments);
        ArrayList<EmotionsVersion10001> list = new ArrayList<EmotionsVersion10001>();
        for (int i = Math.max(offset, 0); i < comments.size() && list.size() < COMMENTS; i++) {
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

    /**
     * An emoticon of the catalogue as a comment (emotionPk: its group, message: its name).
     */
    public boolean contestEmotion(KeySet keySet, int detailImagePk, String emotionPk, String message) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(detailImagePk);
        return member != null && image != null && store.comment(image, member, emotionPk, message, null) != null;
    }

    /**
     * Removes one's own comment, or a comment on one's own entry.
     */
    public boolean contestEmotionCancel(KeySet keySet, int emotionPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.commented(emotionPk);
        Store.Post comment = image == null ? null : Store.find(image.comments, emotionPk);
        return comment != null && member != null && (comment.member == member.pk || image.owner == member.pk) && image.comments.remove(comment);
    }

    public boolean contestMiniGalleryReport(KeySet keySet, int detailImagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.commented(detailImagePk);
        if (image == null || member == null) return false;
        Store.find(image.comments, detailImagePk).reports.add(member.pk);
        return true;
    }

    public boolean contestLike(KeySet keySet, int detailImagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(detailImagePk);
        return member != null && image != null && store.mark(image, image.likes, member, "LIKE");
    }

    public boolean contestLikeCancel(KeySet keySet, int detailImagePk) {
        Store.Image image = store.image(detailImagePk);
        return image != null && image.likes.remove(Store.find(image.likes, store.member(keySet)));
    }

    public boolean contestScrap(KeySet keySet, int contestPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(contestPk);
        return member != null && image != null && store.mark(image, image.scraps, member, "SCRAP");
    }

    /**
     * A report by someone other than the owner; the entry then counts as reported (state 5).
     */
    public boolean contestReport(KeySet keySet, int contestPk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(contestPk);
        if (member == null || image == null || image.owner == member.pk) return false;
        image.reports.add(member.pk);
        image.state = 5;
        return true;
    }

    public boolean myContestImageDelete(KeySet keySet, int detailImagePk) {
        Store.Member member = store.member(keySet);
        Store.Image image = store.image(detailImagePk);
        if (member == null || image == null || image.owner != member.pk) return false;
        return store.images.remove(image.pk) != null;
    }

    public ArrayList<LikeList> contestLikeList(KeySet keySet, int detailImagePk) {
        Store.Image image = store.image(detailImagePk);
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

    public ArrayList<Scrap> contestScrapList(KeySet keySet, int detailImagePk) {
        Store.Image image = store.image(detailImagePk);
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

    /**
     * The contest's entries not reported, newest first.
     */
    private List<Store.Image> entries(int contestPk) {
        List<Store.Image> entries = new ArrayList<Store.Image>();
        for (Store.Image image : store.images.values()) {
            if ("contest".equals(image.kind) && image.eventPk == contestPk && image.state < 5) entries.add(0, image);
        }
        return entries;
    }

    static List<Store.Image> popular(List<Store.Image> images) {
        List<Store.Image> sorted = new ArrayList<Store.Image>(images);
        Collections.sort(sorted, (a, b) -> b.likes.size() - a.likes.size());
        return sorted;
    }

    private static ContestImageListVersion10001 item(Store.Image image) {
        ContestImageListVersion10001 item = new ContestImageListVersion10001();
        item.imagePk = image.pk;
        item.imagePath = image.url;
        item.viewCount = image.views;
        item.state = String.valueOf(image.state);
        return item;
    }

    /**
     * Fills in member as the viewer sees them (myFriend -1 = the viewer).
     */
    private <T extends UserInformation> T user(T user, Store.Member member, Store.Member viewer) {
        user.userPk = member.pk;
        user.nick = member.nick;
        user.imagePath = store.picture(member);
        user.national = member.flag;
        user.myFriend = Store.myFriend(viewer, member);
        return user;
    }
}
