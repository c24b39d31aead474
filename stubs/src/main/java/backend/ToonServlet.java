// Stand-in for the app's missing backend: the served methods of ToonServlet (ToonService), on every toon (the
// gallery's and the toon contests'); its lists are of gallery toons. A toon has at most Store.MAX_PAGES pages; a
// reported toon (state 5-11) leaves the public lists and a reported drawn comment leaves its list. Lists paged by a
// cursor give the posts below it (0 = from the newest).
package backend;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Like;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Scrap;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetail;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Server.Toon.ProfileToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ToonServlet {

    private final Store store;

    ToonServlet(Store store) {
        this.store = store;
    }

    /**
     * 30 a page, newest first.
     */
    public List<ToonImageList> toonNewestImageList(KeySet keySet, int cursor) {
        List<ToonImageList> list = new ArrayList<ToonImageList>();
        for (Store.Toon toon : shown(store)) {
            if ((cursor == 0 || toon.pk < cursor) && list.size() < 30) list.add(item(toon));
        }
        return list;
    }

    /**
     * 30 a page from offset, most liked first.
     */
    public List<ToonImageList> toonPopularImageList(KeySet keySet, int offset) {
        List<Store.Toon> toons = shown(store);
        Collections.sort(toons, new Comparator<Store.Toon>() {
            @Override
            public int compare(Store.Toon a, Store.Toon b) {
                return b.likes.size() - a.likes.size();
            }
        });
        List<ToonImageList> list = new ArrayList<ToonImageList>();
        for (int i = Math.max(offset, 0); i < toons.size() && list.size() < 30; i++) list.add(item(toons.get(i)));
        return list;
    }

    /**
     * A removed toon comes back without pages.
     */
    public ToonDetail toonDetail(KeySet keySet, int toonPk) {
        Store.Member viewer = store.member(keySet);
        Store.Toon toon = store.toon(toonPk);
        ToonDetail detail = new ToonDetail();
        detail.toonPk = toonPk;
        detail.toonDetailImageList = new ArrayList<ToonDetailImage>();
        if (toon == null) return detail;

        Store.Member owner = store.member(toon.owner);
        detail.url = toon.pages.get(0).image;
        detail.like = toon.likes.size();
        detail.scrap = toon.scraps.size();
        detail.myLike = Store.find(toon.likes, viewer) != null ? 1 : 0;
        detail.myScrap = Store.find(toon.scraps, viewer) != null ? 1 : 0;
        detail.myFriend = Store.myFriend(viewer, owner);
        detail.emoticon = toon.emoticons.size();
        detail.drawingComment = comments(toon).size();
        detail.state = toon.state;
        detail.profileSound = owner.sound == null ? "" : owner.sound;
        detail.datetime = toon.pages.get(0).datetime;
        detail.imagePath = toon.pages.get(0).image;
        for (int i = 0; i < toon.pages.size(); i++) {
            ToonDetailImage image = new ToonDetailImage();
            image.position = i;
            image.imagePath = toon.pages.get(i).image;
            image.datetime = toon.pages.get(i).datetime;
            detail.toonDetailImageList.add(image);
        }
        return detail;
    }

    /**
     * kind "Gallery": a new toon of the caller's gallery drawing where9 and this page; kind "Toon": this page put
     * at position code of the caller's toon where9 (Store.putPage). Returns the toon's pk, 0 if refused.
     */
    public int toonImageUpload(KeySet keySet, String kind, int where9, int code, byte[] data) {
        Store.Member member = store.member(keySet);
        if (member == null || data == null || data.length == 0) return 0;
        Store.Toon toon;
        if ("Gallery".equals(kind)) {
            Store.Image image = store.image(where9);
            if (image == null || image.owner != member.pk || !"gallery".equals(image.kind)) return 0;
            toon = store.newToon(member, -1);
            toon.pages.add(store.post(member, image.url));
            code = -1;
        } else if ("Toon".equals(kind)) {
            toon = store.toon(where9);
            if (toon == null || toon.owner != member.pk) return 0;
        } else {
            return 0;
        }
        return store.putPage(toon, member, code, store.saveFile(data, "png")) ? toon.pk : 0;
    }

    public boolean toonImageRemove(KeySet keySet, int toonPk) {
        Store.Member member = store.member(keySet);
        Store.Toon toon = store.toon(toonPk);
        if (member == null || toon == null || toon.owner != member.pk) return false;
        toon.removed = true;
        return true;
    }

    public boolean toonImageReport(KeySet keySet, int toonPk, int reason) {
        Store.Toon toon = store.toon(toonPk);
        if (store.member(keySet) == null || toon == null || reason < 5 || reason > 11) return false;
        toon.state = reason;
        return true;
    }

    public UserInformation toonDrawerInformation(KeySet keySet, int toonPk) {
        Store.Toon toon = store.toon(toonPk);
        return toon == null ? null : user(new UserInformation(), store.member(toon.owner));
    }

    /**
     * 20 a page.
     */
    public List<DrawComment> toonDrawCommentList(KeySet keySet, int toonPk, int cursor) {
        List<DrawComment> list = new ArrayList<DrawComment>();
        Store.Toon toon = store.toon(toonPk);
        if (toon == null) return list;
        for (Store.Post post : page(comments(toon), cursor, 20)) {
            DrawComment comment = user(new DrawComment(), store.member(post.member));
            comment.drawCommentPk = post.pk;
            comment.commentImage = post.image;
            comment.state = post.state;
            comment.datetime = post.datetime;
            list.add(comment);
        }
        return list;
    }

    /**
     * Returns the toon's drawn comments now, -1 if refused.
     */
    public int toonDrawCommentUpload(KeySet keySet, int toonPk, byte[] data) {
        Store.Member member = store.member(keySet);
        Store.Toon toon = store.toon(toonPk);
        if (member == null || toon == null || data == null || data.length == 0) return -1;
        toon.comments.add(store.post(member, Store.plain(store.saveFile(data, "png"))));
        return comments(toon).size();
    }

    /**
     * By its author or the toon's owner.
     */
    public int toonDrawCommentRemove(KeySet keySet, int toonDrawPk) {
        Store.Member member = store.member(keySet);
        for (Store.Toon toon : store.toons.values()) {
            Store.Post comment = Store.find(toon.comments, toonDrawPk);
            if (comment != null && member != null && (comment.member == member.pk || toon.owner == member.pk)) {
                toon.comments.remove(comment);
                return comments(toon).size();
            }
        }
        return -1;
    }

    public int toonDrawCommentReport(KeySet keySet, int toonDrawPk, int reason) {
        for (Store.Toon toon : store.toons.values()) {
            Store.Post comment = Store.find(toon.comments, toonDrawPk);
            if (comment != null && store.member(keySet) != null && reason >= 5 && reason <= 11) {
                comment.state = reason;
                return comments(toon).size();
            }
        }
        return -1;
    }

    /**
     * An emoticon of the catalogue (EmoticonServlet's); returns the toon's emoticons now, 0 if refused.
     */
    public int toonEmoticonRegist(KeySet keySet, int toonPk, String group, String name) {
        Store.Member member = store.member(keySet);
        Store.Toon toon = store.toon(toonPk);
        EmoticonDetailVersion10001 emoticon = store.emoticon(group, name);
        if (member == null || toon == null || emoticon == null) return 0;
        Store.Post post = store.post(member, emoticon.image);
        post.group = group;
        post.name = name;
        toon.emoticons.add(post);
        return toon.emoticons.size();
    }

    /**
     * By its author or the toon's owner; returns the toon's emoticons now, -1 if refused.
     */
    public int toonEmoticonRemove(KeySet keySet, int toonPk, int emoticonPk) {
        Store.Member member = store.member(keySet);
        Store.Toon toon = store.toon(toonPk);
        Store.Post emoticon = toon == null ? null : Store.find(toon.emoticons, emoticonPk);
        if (member == null || emoticon == null || (emoticon.member != member.pk && toon.owner != member.pk)) return -1;
        toon.emoticons.remove(emoticon);
        return toon.emoticons.size();
    }

    /**
     * 50 a page.
     */
    public List<Emoticon> toonEmoticonList(KeySet keySet, int toonPk, int cursor) {
        List<Emoticon> list = new ArrayList<Emoticon>();
        Store.Toon toon = store.toon(toonPk);
        if (toon == null) return list;
        for (Store.Post post : page(toon.emoticons, cursor, 50)) {
            Emoticon emoticon = user(new Emoticon(), store.member(post.member));
            emoticon.emoticonPk = post.pk;
            emoticon.emoticonImage = post.image;
            emoticon.datetime = post.datetime;
            list.add(emoticon);
        }
        return list;
    }

    /**
     * 50 a page.
     */
    public List<Like> toonLikeList(KeySet keySet, int toonPk, int cursor) {
        List<Like> list = new ArrayList<Like>();
        Store.Toon toon = store.toon(toonPk);
        if (toon == null) return list;
        for (Store.Post post : page(toon.likes, cursor, 50)) {
            Like like = user(new Like(), store.member(post.member));
            like.likePk = post.pk;
            like.datetime = post.datetime;
            list.add(like);
        }
        return list;
    }

    /**
     * 50 a page.
     */
    public List<Scrap> toonScrapList(KeySet keySet, int toonPk, int cursor) {
        List<Scrap> list = new ArrayList<Scrap>();
        Store.Toon toon = store.toon(toonPk);
        if (toon == null) return list;
        for (Store.Post post : page(toon.scraps, cursor, 50)) {
            Scrap scrap = user(new Scrap(), store.member(post.member));
            scrap.scrapPk = post.pk;
            scrap.datetime = post.datetime;
            list.add(scrap);
        }
        return list;
    }

    /**
     * like 1 likes, 0 takes the like back; returns the likes now, -1 if refused.
     */
    public int toonLike(KeySet keySet, int toonPk, int like) {
        Store.Toon toon = store.toon(toonPk);
        return toon == null ? -1 : mark(toon.likes, store.member(keySet), like);
    }

    /**
     * scrap 1 scraps, 0 takes the scrap back; returns the scraps now, -1 if refused.
     */
    public int toonScrap(KeySet keySet, int toonPk, int scrap) {
        Store.Toon toon = store.toon(toonPk);
        return toon == null ? -1 : mark(toon.scraps, store.member(keySet), scrap);
    }

    public boolean toonViewCountUpdate(KeySet keySet, int toonPk) {
        Store.Toon toon = store.toon(toonPk);
        if (toon == null) return false;
        toon.views++;
        return true;
    }

    /**
     * The member's gallery toons, reported ones too, newest first, 15 from offset.
     */
    public List<ProfileToonImageList> profileToonImageList(KeySet keySet, int userPk, int offset) {
        List<Store.Toon> toons = new ArrayList<Store.Toon>();
        for (Store.Toon toon : store.toons.values()) {
            if (!toon.removed && toon.contestPk == -1 && toon.owner == userPk) toons.add(0, toon);
        }
        return profileItems(toons, offset);
    }

    /**
     * The toons the member scrapped, newest first, 15 from offset.
     */
    public List<ProfileToonImageList> profileToonScrapList(KeySet keySet, int userPk, int offset) {
        List<Store.Toon> toons = new ArrayList<Store.Toon>();
        for (Store.Toon toon : shown(store)) {
            if (Store.find(toon.scraps, store.member(userPk)) != null) toons.add(toon);
        }
        return profileItems(toons, offset);
    }

    /**
     * The gallery toons not removed nor reported, newest first.
     */
    static List<Store.Toon> shown(Store store) {
        List<Store.Toon> toons = new ArrayList<Store.Toon>();
        for (Store.Toon toon : store.toons.values()) {
            if (!toon.removed && toon.contestPk == -1 && toon.state < 5) toons.add(0, toon);
        }
        return toons;
    }

    /**
     * The position a toon's list item gives: the number of pages after the first (the app shows it when above 0,
     * and gives a toon it is still uploading from a gallery drawing 1).
     */
    static int position(Store.Toon toon) {
        return toon.pages.size() - 1;
    }

    /**
     * The toon's drawn comments not reported.
     */
    static List<Store.Post> comments(Store.Toon toon) {
        List<Store.Post> comments = new ArrayList<Store.Post>();
        for (Store.Post comment : toon.comments) {
            if (comment.state < 5) comments.add(comment);
        }
        return comments;
    }

    /**
     * Up to size posts below the cursor, newest first.
     */
    private static List<Store.Post> page(List<Store.Post> posts, int cursor, int size) {
        List<Store.Post> page = new ArrayList<Store.Post>();
        for (int i = posts.size() - 1; i >= 0 && page.size() < size; i--) {
            if (cursor == 0 || posts.get(i).pk < cursor) page.add(posts.get(i));
        }
        return page;
    }

    private int mark(List<Store.Post> marks, Store.Member member, int on) {
        if (member == null) return -1;
        Store.Post mark = Store.find(marks, member);
        if (on == 1 && mark == null) {
            marks.add(store.post(member, null));
        } else if (on == 0 && mark != null) {
            marks.remove(mark);
        }
        return marks.size();
    }

    private ToonImageList item(Store.Toon toon) {
        ToonImageList item = new ToonImageList();
        item.toonPk = toon.pk;
        item.image = toon.pages.get(0).image;
        item.state = String.valueOf(toon.state);
        item.viewCount = toon.views;
        item.position = position(toon);
        return item;
    }

    private List<ProfileToonImageList> profileItems(List<Store.Toon> toons, int offset) {
        List<ProfileToonImageList> list = new ArrayList<ProfileToonImageList>();
        for (int i = Math.max(offset, 0); i < toons.size() && list.size() < 15; i++) {
            Store.Toon toon = toons.get(i);
            ProfileToonImageList item = new ProfileToonImageList();
            item.toonPk = toon.pk;
            item.imagePath = toon.pages.get(0).image;
            item.datetime = toon.pages.get(0).datetime;
            item.like = toon.likes.size();
            item.state = toon.state;
            item.position = position(toon);
            list.add(item);
        }
        return list;
    }

    private <T extends UserInformation> T user(T user, Store.Member member) {
        user.userPk = member.pk;
        user.nick = member.nick;
        user.imagePath = store.picture(member);
        user.national = member.flag;
        return user;
    }
}
