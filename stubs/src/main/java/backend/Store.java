package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import java.awt.Color;
import java.awt.Graphics2D;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
import java.io.UncheckedIOException;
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

/**
 * Stand-in for the app's missing backend: the in-memory state the replacement server keeps.
 */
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
     * Keeps the data and returns its URL; the "http://img" query makes the app load image thumbnails as <name>.pretty.
     */
    String saveFile(byte[] data, String extension) {
        String name = ++lastFile + "";
        files.put(name + "." + extension, data);
        files.put(name + ".pretty", data);
        return base + "Files/" + name + "." + extension + "?src=http://img";
    }

    // The festival: contests, exhibitions and toon contests (one pk space for the three), the images entered in them
    // (one pk space with every other image: gallery, photo, contest, exhibition) and the toons entered in toon contests.

    static class Image {
        int pk;
        int owner;
        /** gallery, photo, contest or exhibition */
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
        /** member pks, in the order they came */
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        final Set<Integer> scraps = new LinkedHashSet<Integer>();
        final Set<Integer> reports = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    /** An emoticon comment (group and name) or a drawn one (url). */
    static class Comment {
        int pk;
        int owner;
        String group;
        String name;
        String url;
        String datetime;
        int state = 3;
        final Set<Integer> reports = new LinkedHashSet<Integer>();
    }

    static class Toon {
        int pk;
        int owner;
        int contestPk = -1;
        String datetime;
        int views;
        int state = 3;
        int winner;
        /** the pages' image URLs, from position 0 */
        final List<String> pages = new ArrayList<String>();
    }

    final Map<Integer, ContestV3> contests = new LinkedHashMap<Integer, ContestV3>();
    final Map<Integer, ExhibitionV3> exhibitions = new LinkedHashMap<Integer, ExhibitionV3>();
    final Map<Integer, ToonContestList> toonContests = new LinkedHashMap<Integer, ToonContestList>();
    /** contest, exhibition or toon contest pk -> the consent form's type (0 = none) and its template images */
    final Map<Integer, Integer> consentTypes = new HashMap<Integer, Integer>();
    final Map<Integer, List<String>> templates = new HashMap<Integer, List<String>>();
    final Map<Integer, Image> images = new LinkedHashMap<Integer, Image>();
    final Map<Integer, Toon> toons = new LinkedHashMap<Integer, Toon>();
    int lastEventPk;
    int lastImagePk;
    int lastCommentPk;
    int lastToonPk;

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

    Toon newToon(Member owner, int contestPk) {
        Toon toon = new Toon();
        toon.pk = ++lastToonPk;
        toon.owner = owner.pk;
        toon.contestPk = contestPk;
        toon.datetime = now();
        toons.put(toon.pk, toon);
        return toon;
    }

    /** The image of that pk (not deleted), or null. */
    Image image(int pk) {
        return images.get(pk);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A served placeholder picture of one colour, also served as <name>.banner (the festival lists' banners). */
    String placeholder(int rgb) {
        BufferedImage picture = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) picture.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = saveFile(png.toByteArray(), "png");
        files.put(lastFile + ".banner", png.toByteArray());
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

    // Gallery likes, scraps and comments (GalleryServlet).

    /** A like or a scrap. */
    static class Reaction {
        int pk;
        int imagePk;
        Member member;
        String datetime;
    }

    /** An emoticon comment (group, name, emoticonImage) or a drawn one (drawing: its PNG's URL). */
    static class GalleryComment {
        int pk;
        int imagePk;
        Member member;
        String datetime;
        String group;
        String name;
        String emoticonImage;
        String drawing;
        Set<Member> reporters = new LinkedHashSet<Member>();
    }

    final List<Reaction> likes = new ArrayList<Reaction>();
    final List<Reaction> scraps = new ArrayList<Reaction>();
    final List<GalleryComment> galleryComments = new ArrayList<GalleryComment>();
    /** likes, scraps and comments */
    int lastReactionPk;

    Image newImage(Member owner, String kind, int eventPk, byte[] png) {
        return newImage(owner, kind, eventPk, saveFile(png, "png"));
    }

    /** The image with all its likes, scraps and comments. */
    void removeImage(Image image) {
        images.remove(image.pk);
        likes.removeAll(reactions(likes, image.pk));
        scraps.removeAll(reactions(scraps, image.pk));
        galleryComments.removeAll(comments(image.pk));
    }

    /** Of likes or scraps, those of the image, newest first. */
    List<Reaction> reactions(List<Reaction> all, int imagePk) {
        List<Reaction> found = new ArrayList<Reaction>();
        for (Reaction reaction : all) {
            if (reaction.imagePk == imagePk) found.add(0, reaction);
        }
        return found;
    }

    Reaction reaction(List<Reaction> all, int imagePk, Member member) {
        for (Reaction reaction : reactions(all, imagePk)) {
            if (reaction.member == member) return reaction;
        }
        return null;
    }

    /** Adds member's like or scrap of the image to all unless there is one; false if there was. */
    boolean react(List<Reaction> all, Image image, Member member) {
        if (reaction(all, image.pk, member) != null) return false;
        Reaction reaction = new Reaction();
        reaction.pk = ++lastReactionPk;
        reaction.imagePk = image.pk;
        reaction.member = member;
        reaction.datetime = now();
        all.add(reaction);
        return true;
    }

    /** The image's comments, newest first. */
    List<GalleryComment> comments(int imagePk) {
        List<GalleryComment> found = new ArrayList<GalleryComment>();
        for (GalleryComment comment : galleryComments) {
            if (comment.imagePk == imagePk) found.add(0, comment);
        }
        return found;
    }

    GalleryComment newComment(Image image, Member member) {
        GalleryComment comment = new GalleryComment();
        comment.pk = ++lastReactionPk;
        comment.imagePk = image.pk;
        comment.member = member;
        comment.datetime = now();
        galleryComments.add(comment);
        return comment;
    }

    /** -1 = viewer is member, 1 = viewer follows member, 0 = not (null viewer: 0). */
    static int myFriend(Member viewer, Member member) {
        if (viewer == member) return -1;
        return viewer != null && viewer.follows.contains(member.pk) ? 1 : 0;
    }

    /*
     * Catalogues, made at start of placeholder PNGs the server serves: emoticon packs (EmoticonServlet) and
     * resource packs by tag (ResourceServlet).
     */

    final List<EmoticonGroup> emoticonGroups = new ArrayList<EmoticonGroup>();
    final Map<Integer, List<EmoticonDetailVersion10001>> emoticons = new HashMap<Integer, List<EmoticonDetailVersion10001>>();
    final Map<String, List<ResourceGroup>> resourceGroups = new HashMap<String, List<ResourceGroup>>();
    final Map<Integer, List<ResourceDetailVersion10002>> resources = new HashMap<Integer, List<ResourceDetailVersion10002>>();

    /** Needs base. Two emoticon packs of three; for each resource tag one pack of two sketches. */
    void makeCatalogues() throws IOException {
        Color[] colors = {Color.RED, Color.BLUE, new Color(0, 150, 0), Color.ORANGE, Color.MAGENTA, Color.CYAN};
        for (int pack = 1; pack <= 2; pack++) {
            EmoticonGroup group = new EmoticonGroup();
            group.emoticonPackNumber = pack;
            group.name = "pack" + pack;
            group.image = saveFile(placeholder(colors[pack * 3 - 1], true), "png");
            emoticonGroups.add(group);
            List<EmoticonDetailVersion10001> details = new ArrayList<EmoticonDetailVersion10001>();
            for (int i = 1; i <= 3; i++) {
                EmoticonDetailVersion10001 detail = new EmoticonDetailVersion10001();
                detail.group = group.name;
                detail.name = "emoticon" + i;
                detail.image = saveFile(placeholder(colors[pack * 3 - 4 + i], true), "png");
                details.add(detail);
            }
            emoticons.put(pack, details);
        }
        String[] tags = {"상상 테마", "색칠 테마", "카드 테마", "댓그림 밑그림", "댓그림 감정단어"};
        for (int pack = 1; pack <= tags.length; pack++) {
            ResourceGroup group = new ResourceGroup();
            group.resourcePackNumber = pack;
            group.name = "theme" + pack;
            group.image = saveFile(placeholder(colors[pack], true), "png");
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
                detail.image = saveFile(placeholder(colors[(pack + i) % colors.length], false), "png");
                details.add(detail);
            }
            resources.put(pack, details);
        }
    }

    /** A 64 px PNG: a disc of the colour on a clear ground, or a square of it on white (a sketch, a drawing). */
    static byte[] placeholder(Color color, boolean disc) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        if (disc) {
            graphics.setColor(color);
            graphics.fillOval(4, 4, 56, 56);
        } else {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 64, 64);
            graphics.setColor(color);
            graphics.fillRect(12, 12, 40, 40);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // Cards, drawn messages, traces and the avatar catalogue.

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

    /** the trace packs and their pictures, and the avatar's parts and items */
    final List<TraceGroup> traceGroups = new ArrayList<TraceGroup>();
    final Map<Integer, List<TraceDetail>> traceDetails = new HashMap<Integer, List<TraceDetail>>();
    final List<Parts> avatarParts = new ArrayList<Parts>();
    final List<Basic> avatarBasics = new ArrayList<Basic>();

    Image newImage(Member owner, String kind, byte[] png) {
        return newImage(owner, kind, -1, png);
    }

    Message newMessage(Member author, Member owner, byte[] png) {
        Message message = new Message();
        message.image = newImage(author, "message", png);
        message.owner = owner;
        messages.add(message);
        return message;
    }

    /**
     * A placeholder picture: one solid oval of this colour on a clear ground.
     */
    static byte[] placeholder(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(rgb));
        graphics.fillOval(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /**
     * The catalogues of placeholder pictures the drawing screen and the avatar editor offer; needs base.
     */
    /**
     * The trace packs and the avatar's parts and items, of placeholder pictures; needs base.
     */
    void makeTraceAndAvatarCatalogues() {
        TraceGroup traceGroup = new TraceGroup();
        traceGroup.tracePackNumber = 1;
        traceGroup.name = "trace 1";
        traceGroup.image = saveFile(placeholder(64, 64, 0x9933cc), "png");
        traceGroups.add(traceGroup);
        TraceDetail trace = new TraceDetail();
        trace.name = "trace 1";
        trace.imageCount = 3;
        trace.where9 = 5;
        trace.sound = "";
        trace.image = saveFile(placeholder(200, 200, 0x9933cc), "png");
        String name = trace.image.substring(trace.image.indexOf("Files/") + 6, trace.image.lastIndexOf('.'));
        for (int step = 0; step < trace.imageCount; step++) {
            files.put(name + "." + step, placeholder(200, 200 - 60 * step, 0x9933cc));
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
            part.image = saveFile(placeholder(48, 48, colours[i]), "png");
            part.tabImage = part.image;
            avatarParts.add(part);
            for (int j = 0; j < 2; j++) {
                Basic basic = new Basic();
                basic.pk = avatarBasics.size() + 1;
                basic.avatarPartPk = part.pk;
                basic.name = parts[i] + " " + (j + 1);
                // each layer smaller than the one under it, so that every chosen item shows in the avatar
                basic.image = saveFile(placeholder(120 - 16 * i, 120 - 16 * i, j == 0 ? colours[i] : colours[i] >> 1 & 0x7f7f7f), "png");
                basic.thumbnail = basic.image;
                basic.registDate = "2016-01-0" + (j + 1) + " 00:00:00";
                basic.state = 3;
                avatarBasics.add(basic);
            }
        }
    }

    // The toons of ToonServlet (StoryToon: pages, likes, scraps, emoticons and drawn comments as Posts).

    /**
     * What a member put on a toon: a page, a like, a scrap, an emoticon or a drawn comment (image: the page, the
     * emoticon or the drawing; state 5-11: reported for that reason).
     */
    static class Post {
        int pk;
        int member;
        String image;
        String datetime;
        int state = 3;
    }

    static class StoryToon {
        int pk;
        int owner;
        int views;
        int state = 3;
        boolean removed;
        final List<Post> pages = new ArrayList<Post>();
        final List<Post> likes = new ArrayList<Post>();
        final List<Post> scraps = new ArrayList<Post>();
        final List<Post> emoticons = new ArrayList<Post>();
        final List<Post> comments = new ArrayList<Post>();
    }

    final List<StoryToon> storyToons = new ArrayList<StoryToon>();
    int lastPostPk;
    /** pack name -> emoticon name -> image URL */
    private final Map<String, Map<String, String>> emoticonPacks = new LinkedHashMap<String, Map<String, String>>();

    /**
     * The emoticon packs, two of four placeholders each, made on first use.
     */
    Map<String, Map<String, String>> emoticonPacks() {
        if (emoticonPacks.isEmpty()) {
            int[] colours = {0xE53935, 0xFB8C00, 0xFDD835, 0x43A047, 0x1E88E5, 0x8E24AA, 0x6D4C41, 0x00ACC1};
            for (int i = 0; i < colours.length; i++) {
                String pack = "pack" + (i / 4 + 1);
                if (!emoticonPacks.containsKey(pack)) emoticonPacks.put(pack, new LinkedHashMap<String, String>());
                emoticonPacks.get(pack).put("emoticon" + (i % 4 + 1), saveFile(png(colours[i]), "png"));
            }
        }
        return emoticonPacks;
    }

    /**
     * The toon, unless it was removed.
     */
    StoryToon storyToon(int pk) {
        return pk > 0 && pk <= storyToons.size() && !storyToons.get(pk - 1).removed ? storyToons.get(pk - 1) : null;
    }

    StoryToon newStoryToon(Member owner) {
        StoryToon toon = new StoryToon();
        toon.pk = storyToons.size() + 1;
        toon.owner = owner.pk;
        storyToons.add(toon);
        return toon;
    }

    Post post(Member member, String image) {
        Post post = new Post();
        post.pk = ++lastPostPk;
        post.member = member.pk;
        post.image = image;
        post.datetime = now();
        return post;
    }

    /**
     * A served file's URL without the thumbnail query, for images the app shows only if the URL ends in their
     * extension (drawn comments).
     */
    static String plain(String url) {
        return url.substring(0, url.indexOf('?'));
    }

    /**
     * A placeholder: a small PNG of one colour.
     */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
