// Stand-in for the app's missing backend: the in-memory state the replacement server keeps (members, pictures and
// what members put on them, toons, the festival, banners, notifications, the catalogues) and the plain placeholder
// files it serves.
package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

class Store {

    static class Member {
        int pk;
        String id;
        String password;
        String accessKey;
        String secretKey;
        String nick;
        String flag;
        String image;
        String sound;
        String cover;
        AvatarView avatar;
        String provider;
        String providerId;
        String email;
        int character;
        Set<Integer> follows = new LinkedHashSet<Integer>();
        Set<String> deviceKeys = new LinkedHashSet<String>();
        /** newest first */
        List<Notification> notifications = new ArrayList<Notification>();
        /** notifications up to this pk were cleared from the badge (badgeCountClear) */
        int badgeClearedPk;
        /** push settings by device key */
        Map<String, PushV2> pushSettings = new HashMap<String, PushV2>();
    }


    final List<Member> members = new ArrayList<Member>();
    final Map<String, Member> sessions = new HashMap<String, Member>();
    /** email -> the key the last verification mail was sent for, and the key its link confirmed */
    final Map<String, String> mailedKeys = new HashMap<String, String>();
    final Map<String, String> confirmedKeys = new HashMap<String, String>();
    /** served files by name, each image also under <name>.pretty */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** preset character (0: none chosen) -> its picture's URL */
    private final Map<Integer, String> presetPictures = new HashMap<Integer, String>();
    final KeyPair keyPair;

    String base;
    String version = "1.0";
    String versionCode = "0";
    String mainTheme;
    Popup popup;
    LocalPush localPush;
    int lastNotificationPk;
    int lastFile;
    final List<String> timeLogs = new ArrayList<String>();
    final List<String> errorReports = new ArrayList<String>();

    Store() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    Member newMember() {
        Member member = new Member();
        member.pk = members.size() + 1;
        member.accessKey = UUID.randomUUID().toString().replace("-", "");
        member.secretKey = UUID.randomUUID().toString().replace("-", "");
        members.add(member);
        return member;
    }

    Member member(KeySet keySet) {
        return keySet == null ? null : member(keySet.accessKey, keySet.secretKey);
    }

    Member member(String accessKey, String secretKey) {
        for (Member member : members) {
            if (member.accessKey.equals(accessKey) && member.secretKey.equals(secretKey)) return member;
        }
        return null;
    }

    Member member(int pk) {
        return pk > 0 && pk <= members.size() ? members.get(pk - 1) : null;
    }

    Member memberById(String id) {
        for (Member member : members) {
            if (member.id != null && member.id.equals(id)) return member;
        }
        return null;
    }

    Member memberByEmail(String email) {
        for (Member member : members) {
            if (member.email != null && member.email.equals(email)) return member;
        }
        return null;
    }

    Member memberByProvider(String provider, String providerId) {
        for (Member member : members) {
            if (member.provider != null && member.provider.equals(provider) && Objects.equals(member.providerId, providerId)) return member;
        }
        return null;
    }

    int followers(Member member) {
        int count = 0;
        for (Member other : members) {
            if (other.follows.contains(member.pk)) count++;
        }
        return count;
    }

    String session(Member member) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, member);
        return session;
    }

    /**
     * The member's picture as every answer gives it: the one it set, else its preset character's (a placeholder of
     * the character's colour, made once; 0 = none chosen).
     */
    String picture(Member member) {
        if (member.image != null) return member.image;
        if (!presetPictures.containsKey(member.character)) {
            int[] colours = {0x9E9E9E, 0xF06292, 0x4FC3F7, 0xAED581, 0xFFB74D, 0xBA68C8, 0x4DB6AC};
            presetPictures.put(member.character, saveFile(placeholder(64, 64, colours[member.character % colours.length], "png"), "png"));
        }
        return presetPictures.get(member.character);
    }

    /**
     * Keeps the data and returns its URL; the "http://img" query makes the app load image thumbnails as <name>.pretty.
     */
    String saveFile(byte[] data, String extension) {
        String name = ++lastFile + "";
        files.put(name + "." + extension, data);
        files.put(name + ".pretty", data);
        return base + "Files/" + name + "." + extension + "?src=http://img";
    }

    /**
     * The name a served file's URL gives it, without its extension ("12" for ".../Files/12.png?src=http://img").
     */
    static String name(String url) {
        return url.substring(url.indexOf("Files/") + 6, url.lastIndexOf('.'));
    }

    /**
     * A served file's URL without the thumbnail query, for images the app shows only if the URL ends in their
     * extension (drawn comments).
     */
    static String plain(String url) {
        return url.substring(0, url.indexOf('?'));
    }

    // Pictures (one pk space: gallery, photo, contest, exhibition, card, message) and toons (one pk space: the
    // gallery's and the toon contests'), with what members put on them, each a Post with its own pk and time.

    static class Image {
        int pk;
        int owner;
        /** gallery, photo, contest, exhibition, card or message */
        String kind;
        /** the contest's or exhibition's pk, -1 for none */
        int eventPk = -1;
        String url;
        String datetime;
        int views;
        /** 0-4 normal, 5-11 reported for that reason */
        int state = 3;
        /** 0, or the place it won */
        int winner;
        /** the entrant's details from the consent form (EventInfo JSON), if any */
        String event;
        /** member pks */
        final Set<Integer> reports = new LinkedHashSet<Integer>();
        /** oldest first */
        final List<Post> likes = new ArrayList<Post>();
        final List<Post> scraps = new ArrayList<Post>();
        /** emoticons (group and name) and drawn comments */
        final List<Post> comments = new ArrayList<Post>();
    }

    /**
     * What a member put on a picture or toon: a like, a scrap, an emoticon (group, name; image: the emoticon's), a
     * drawn comment or a toon's page (image: the drawing).
     */
    static class Post {
        int pk;
        int member;
        String image;
        String group;
        String name;
        String datetime;
        /** 0-4 normal, 5-11 reported for that reason */
        int state = 3;
        /** member pks */
        final Set<Integer> reports = new LinkedHashSet<Integer>();
    }

    static class Toon {
        int pk;
        int owner;
        /** the toon contest's pk, -1 for a gallery toon */
        int contestPk = -1;
        int views;
        int state = 3;
        int winner;
        boolean removed;
        /** from position 0 */
        final List<Post> pages = new ArrayList<Post>();
        final List<Post> likes = new ArrayList<Post>();
        final List<Post> scraps = new ArrayList<Post>();
        final List<Post> emoticons = new ArrayList<Post>();
        final List<Post> comments = new ArrayList<Post>();
    }

    /** A toon has at most this many pages. */
    static final int MAX_PAGES = 10;

    final Map<Integer, Image> images = new LinkedHashMap<Integer, Image>();
    final Map<Integer, Toon> toons = new LinkedHashMap<Integer, Toon>();
    int lastImagePk;
    int lastToonPk;
    int lastPostPk;

    Image newImage(Member owner, String kind, int eventPk, String url) {
        Image image = new Image();
        image.pk = ++lastImagePk;
        image.owner = owner.pk;
        image.kind = kind;
        image.eventPk = eventPk;
        image.url = url;
        image.datetime = now();
        images.put(image.pk, image);
        return image;
    }

    Image newImage(Member owner, String kind, int eventPk, byte[] png) {
        return newImage(owner, kind, eventPk, saveFile(png, "png"));
    }

    /** The image of that pk (not deleted), or null. */
    Image image(int pk) {
        return images.get(pk);
    }

    Toon newToon(Member owner, int contestPk) {
        Toon toon = new Toon();
        toon.pk = ++lastToonPk;
        toon.owner = owner.pk;
        toon.contestPk = contestPk;
        toons.put(toon.pk, toon);
        return toon;
    }

    /** The toon of that pk, unless it was removed; or null. */
    Toon toon(int pk) {
        Toon toon = toons.get(pk);
        return toon == null || toon.removed ? null : toon;
    }

    Post post(Member member, String image) {
        Post post = new Post();
        post.pk = ++lastPostPk;
        post.member = member.pk;
        post.image = image;
        post.datetime = now();
        return post;
    }

    /** The member's post among posts, or null. */
    static Post find(List<Post> posts, Member member) {
        for (Post post : posts) {
            if (member != null && post.member == member.pk) return post;
        }
        return null;
    }

    static Post find(List<Post> posts, int pk) {
        for (Post post : posts) {
            if (post.pk == pk) return post;
        }
        return null;
    }

    /** The posts, newest first. */
    static List<Post> newest(List<Post> posts) {
        List<Post> newest = new ArrayList<Post>(posts);
        Collections.reverse(newest);
        return newest;
    }

    /**
     * Adds member's like or scrap (marks: the image's likes or scraps) unless there is one, and tells the owner
     * (type LIKE or SCRAP); false if there was one.
     */
    boolean mark(Image image, List<Post> marks, Member member, String type) {
        if (find(marks, member) != null) return false;
        marks.add(post(member, null));
        notify(member(image.owner), member, type, image.pk);
        return true;
    }

    /**
     * Adds member's comment on the image, an emoticon of the catalogue (group and name) or a drawing (url), and
     * tells the owner (EMOTION or MINI_IMAGE); null for an emoticon the catalogue has not.
     */
    Post comment(Image image, Member member, String group, String name, String url) {
        EmoticonDetailVersion10001 emoticon = url == null ? emoticon(group, name) : null;
        if (url == null && emoticon == null) return null;
        Post comment = post(member, url == null ? emoticon.image : url);
        if (url == null) {
            comment.group = group;
            comment.name = name;
        }
        image.comments.add(comment);
        notify(member(image.owner), member, url == null ? "EMOTION" : "MINI_IMAGE", image.pk);
        return comment;
    }

    /** The image a comment of that pk is on, or null. */
    Image commented(int commentPk) {
        for (Image image : images.values()) {
            if (find(image.comments, commentPk) != null) return image;
        }
        return null;
    }

    /**
     * Puts a page into the toon at position (an existing one is replaced), or after its last page for any other
     * position while it has fewer than MAX_PAGES; false if it is full.
     */
    boolean putPage(Toon toon, Member member, int position, String url) {
        if (position >= 0 && position < toon.pages.size()) {
            toon.pages.set(position, post(member, url));
            return true;
        }
        return toon.pages.size() < MAX_PAGES && toon.pages.add(post(member, url));
    }

    /**
     * Tells member to that from did something of this type (FOLLOW_ME, LIKE, SCRAP, EMOTION, MINI_IMAGE, GUEST_BOOK)
     * to item itemPk (the member, the picture or the message); nobody is told of their own doing.
     */
    void notify(Member to, Member from, String type, int itemPk) {
        if (to == null || to == from) return;
        Notification notification = new Notification();
        notification.notificationPk = ++lastNotificationPk;
        notification.type = type;
        notification.userPk = from.pk;
        notification.itemPk = itemPk;
        notification.nick = from.nick;
        notification.national = from.flag;
        notification.userImage = picture(from);
        notification.datetime = now();
        to.notifications.add(0, notification);
    }

    /** -1 = viewer is member, 1 = viewer follows member, 0 = not (null viewer: 0). */
    static int myFriend(Member viewer, Member member) {
        if (viewer == member) return -1;
        return viewer != null && viewer.follows.contains(member.pk) ? 1 : 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // The festival (contests, exhibitions and toon contests: one pk space for the three) and the gallery's banners.

    /** A gallery banner and how often it was opened. */
    static class Banner {
        GalleryBanner banner;
        int views;
    }

    final Map<Integer, ContestV3> contests = new LinkedHashMap<Integer, ContestV3>();
    final Map<Integer, ExhibitionV3> exhibitions = new LinkedHashMap<Integer, ExhibitionV3>();
    final Map<Integer, ToonContestList> toonContests = new LinkedHashMap<Integer, ToonContestList>();
    /** contest, exhibition or toon contest pk -> the consent form's type (0 = none) and its template images */
    final Map<Integer, Integer> consentTypes = new HashMap<Integer, Integer>();
    final Map<Integer, List<String>> templates = new HashMap<Integer, List<String>>();
    final Map<Integer, Banner> banners = new LinkedHashMap<Integer, Banner>();
    int lastEventPk;

    /**
     * A served placeholder picture of one colour, also served as <name>.banner and <name>.detail (the festival lists'
     * banners and the info dialogs' pictures).
     */
    String eventPicture(int rgb) {
        byte[] png = placeholder(160, 90, rgb, "png");
        String url = saveFile(png, "png");
        files.put(name(url) + ".banner", png);
        files.put(name(url) + ".detail", png);
        return url;
    }

    /** A served second of silence (WAV), also served as <name>.pop, the name the festival fetches music by. */
    String music() {
        byte[] wav = new byte[44 + 16000];
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(wav.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(16000);
        String name = ++lastFile + "";
        files.put(name + ".wav", wav);
        files.put(name + ".pop", wav);
        return base + "Files/" + name + ".wav?src=http://img";
    }

    /**
     * The placeholder painter: one solid oval of the colour on a clear ground, as "png" or "gif".
     */
    static byte[] placeholder(int width, int height, int rgb, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillOval(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A served placeholder picture that the app also fetches as <name>.gif (an emoticon's or a trace's animation).
     */
    String animated(int width, int height, int rgb) {
        String url = saveFile(placeholder(width, height, rgb, "png"), "png");
        files.put(name(url) + ".gif", placeholder(width, height, rgb, "gif"));
        return url;
    }

    // Cards and drawn messages.

    /** a greeting card: its picture and voice */
    static class Card {
        Image image;
        String sound = "";
        boolean hidden;
    }

    /** a drawn message on the guest book of owner */
    static class Message {
        Image image;
        Member owner;
        boolean read;
    }

    final List<Card> cards = new ArrayList<Card>();
    final List<Message> messages = new ArrayList<Message>();

    /** A drawn message from author to owner's guest book; owner is told (GUEST_BOOK). */
    Message newMessage(Member author, Member owner, byte[] png) {
        Message message = new Message();
        message.image = newImage(author, "message", -1, png);
        message.owner = owner;
        messages.add(message);
        notify(owner, author, "GUEST_BOOK", message.image.pk);
        return message;
    }

    /*
     * Catalogues, made at start of placeholder pictures the server serves: emoticon packs (EmoticonServlet), resource
     * packs by tag (ResourceServlet), trace packs (TraceServlet) and the avatar's parts and items (AvatarApi).
     */

    final List<EmoticonGroup> emoticonGroups = new ArrayList<EmoticonGroup>();
    final Map<Integer, List<EmoticonDetailVersion10001>> emoticons = new HashMap<Integer, List<EmoticonDetailVersion10001>>();
    final Map<String, List<ResourceGroup>> resourceGroups = new HashMap<String, List<ResourceGroup>>();
    final Map<Integer, List<ResourceDetailVersion10002>> resources = new HashMap<Integer, List<ResourceDetailVersion10002>>();
    final List<TraceGroup> traceGroups = new ArrayList<TraceGroup>();
    final Map<Integer, List<TraceDetail>> traceDetails = new HashMap<Integer, List<TraceDetail>>();
    final List<Parts> avatarParts = new ArrayList<Parts>();
    final List<Basic> avatarBasics = new ArrayList<Basic>();

    /** The catalogue's emoticon of that group and name, or null. */
    EmoticonDetailVersion10001 emoticon(String group, String name) {
        for (List<EmoticonDetailVersion10001> pack : emoticons.values()) {
            for (EmoticonDetailVersion10001 detail : pack) {
                if (detail.group.equals(group) && detail.name.equals(name)) return detail;
            }
        }
        return null;
    }

    /** Needs base. Two emoticon packs of three; for each resource tag one pack of two sketches. */
    void makeCatalogues() {
        int[] colours = {0xFF0000, 0x0000FF, 0x009600, 0xFFC800, 0xFF00FF, 0x00FFFF};
        for (int pack = 1; pack <= 2; pack++) {
            EmoticonGroup group = new EmoticonGroup();
            group.emoticonPackNumber = pack;
            group.name = "pack" + pack;
            group.image = saveFile(placeholder(64, 64, colours[pack * 3 - 1], "png"), "png");
            emoticonGroups.add(group);
            List<EmoticonDetailVersion10001> details = new ArrayList<EmoticonDetailVersion10001>();
            for (int i = 1; i <= 3; i++) {
                EmoticonDetailVersion10001 detail = new EmoticonDetailVersion10001();
                detail.group = group.name;
                detail.name = "emoticon" + i;
                detail.image = animated(64, 64, colours[pack * 3 - 4 + i]);
                details.add(detail);
            }
            emoticons.put(pack, details);
        }
        String[] tags = {"상상 테마", "색칠 테마", "카드 테마", "댓그림 밑그림", "댓그림 감정단어"};
        for (int pack = 1; pack <= tags.length; pack++) {
            ResourceGroup group = new ResourceGroup();
            group.resourcePackNumber = pack;
            group.name = "theme" + pack;
            group.image = saveFile(placeholder(64, 64, colours[pack], "png"), "png");
            resourceGroups.put(tags[pack - 1], new ArrayList<ResourceGroup>(Arrays.asList(group)));
            List<ResourceDetailVersion10002> details = new ArrayList<ResourceDetailVersion10002>();
            for (int i = 1; i <= 2; i++) {
                ResourceDetailVersion10002 detail = new ResourceDetailVersion10002();
                detail.name = "sketch" + i;
                // no tint
                detail.color = "";
                detail.sound = "";
                detail.where9 = 5;
                detail.isCard = tags[pack - 1].equals("카드 테마");
                detail.image = saveFile(placeholder(64, 64, colours[(pack + i) % colours.length], "png"), "png");
                details.add(detail);
            }
            resources.put(pack, details);
        }
    }

    /**
     * The trace packs and the avatar's parts and items, of placeholder pictures; needs base.
     */
    void makeTraceAndAvatarCatalogues() {
        TraceGroup traceGroup = new TraceGroup();
        traceGroup.tracePackNumber = 1;
        traceGroup.name = "trace 1";
        traceGroup.image = saveFile(placeholder(64, 64, 0x9933cc, "png"), "png");
        traceGroups.add(traceGroup);
        TraceDetail trace = new TraceDetail();
        trace.name = "trace 1";
        trace.imageCount = 3;
        trace.where9 = 5;
        trace.sound = "";
        trace.image = animated(200, 200, 0x9933cc);
        for (int step = 0; step < trace.imageCount; step++) {
            files.put(name(trace.image) + "." + step, placeholder(200, 200 - 60 * step, 0x9933cc, "png"));
        }
        traceDetails.put(traceGroup.tracePackNumber, new ArrayList<TraceDetail>(Collections.singletonList(trace)));

        String[] parts = {"Face", "Eye", "Mouth", "Ear", "Top", "Bottom"};
        int[] colours = {0xffcc99, 0x3333cc, 0xcc3333, 0xcc9966, 0x33aacc, 0x666666};
        for (int i = 0; i < parts.length; i++) {
            Parts part = new Parts();
            part.pk = i + 1;
            part.parts = parts[i];
            part.ordered = i + 1;
            part.layerOrder = i + 2;
            part.image = saveFile(placeholder(48, 48, colours[i], "png"), "png");
            part.tabImage = part.image;
            avatarParts.add(part);
            for (int j = 0; j < 2; j++) {
                Basic basic = new Basic();
                basic.pk = avatarBasics.size() + 1;
                basic.avatarPartPk = part.pk;
                basic.name = parts[i] + " " + (j + 1);
                // each layer smaller than the one under it, so that every chosen item shows in the avatar
                basic.image = saveFile(placeholder(120 - 16 * i, 120 - 16 * i, j == 0 ? colours[i] : colours[i] >> 1 & 0x7f7f7f, "png"), "png");
                basic.thumbnail = basic.image;
                basic.registDate = "2016-01-0" + (j + 1) + " 00:00:00";
                basic.state = 3;
                avatarBasics.add(basic);
            }
        }
    }
}
