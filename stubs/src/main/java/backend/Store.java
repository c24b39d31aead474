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
}
