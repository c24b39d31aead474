package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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

    /*
     * Images and what hangs on them. Gallery drawings, profile photos, contest and exhibition entries are all
     * images in one pk space; likes, scraps and comments point at an image by its pk.
     */

    static class Image {
        int pk;
        Member owner;
        /** "gallery", "photo", "contest" or "exhibition" */
        String kind;
        /** the contest's or exhibition's pk, -1 for none */
        int eventPk = -1;
        String url;
        String datetime;
        int views;
        /** 0-4 normal (3 = in use), 5-11 a report reason */
        int state = 3;
        Set<Member> reporters = new LinkedHashSet<Member>();
    }

    /** A like or a scrap. */
    static class Reaction {
        int pk;
        int imagePk;
        Member member;
        String datetime;
    }

    /** An emoticon comment (group, name, emoticonImage) or a drawn one (drawing: its PNG's URL). */
    static class Comment {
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

    final List<Image> images = new ArrayList<Image>();
    final List<Reaction> likes = new ArrayList<Reaction>();
    final List<Reaction> scraps = new ArrayList<Reaction>();
    final List<Comment> comments = new ArrayList<Comment>();
    int lastImagePk;
    /** likes, scraps and comments */
    int lastReactionPk;

    Image newImage(Member owner, String kind, int eventPk, byte[] png) {
        Image image = new Image();
        image.pk = ++lastImagePk;
        image.owner = owner;
        image.kind = kind;
        image.eventPk = eventPk;
        image.url = saveFile(png, "png");
        image.datetime = now();
        images.add(image);
        return image;
    }

    Image image(int pk) {
        for (Image image : images) {
            if (image.pk == pk) return image;
        }
        return null;
    }

    /** The image with all its likes, scraps and comments. */
    void removeImage(Image image) {
        images.remove(image);
        likes.removeAll(reactions(likes, image.pk));
        scraps.removeAll(reactions(scraps, image.pk));
        comments.removeAll(comments(image.pk));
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
    List<Comment> comments(int imagePk) {
        List<Comment> found = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.imagePk == imagePk) found.add(0, comment);
        }
        return found;
    }

    Comment newComment(Image image, Member member) {
        Comment comment = new Comment();
        comment.pk = ++lastReactionPk;
        comment.imagePk = image.pk;
        comment.member = member;
        comment.datetime = now();
        comments.add(comment);
        return comment;
    }

    /** -1 = viewer is member, 1 = viewer follows member, 0 = not (null viewer: 0). */
    static int myFriend(Member viewer, Member member) {
        if (viewer == member) return -1;
        return viewer != null && viewer.follows.contains(member.pk) ? 1 : 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
}
