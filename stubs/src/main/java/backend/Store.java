package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

    // Images and toons.

    /**
     * An image in the one pk space of gallery drawings, photos, contest and exhibition entries.
     */
    static class Image {
        int pk;
        int owner;
        String kind;
        String url;
        String datetime;
    }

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

    static class Toon {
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

    final List<Image> images = new ArrayList<Image>();
    final List<Toon> toons = new ArrayList<Toon>();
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

    Image image(int pk) {
        for (Image image : images) {
            if (image.pk == pk) return image;
        }
        return null;
    }

    /**
     * The toon, unless it was removed.
     */
    Toon toon(int pk) {
        return pk > 0 && pk <= toons.size() && !toons.get(pk - 1).removed ? toons.get(pk - 1) : null;
    }

    Toon newToon(Member owner) {
        Toon toon = new Toon();
        toon.pk = toons.size() + 1;
        toon.owner = owner.pk;
        toons.add(toon);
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

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
