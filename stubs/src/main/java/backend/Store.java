package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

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

    /**
     * An uploaded picture; gallery, photo, contest and exhibition images share one pk space.
     */
    static class Image {
        int pk;
        Member owner;
        /** gallery | photo | contest | exhibition */
        String kind;
        String url;
        String datetime;
        /** 0-4 normal, 5-11 reported for that reason */
        int state = 3;
        /** pks of the members who scrapped it */
        Set<Integer> scraps = new LinkedHashSet<Integer>();
    }

    final List<Image> images = new ArrayList<Image>();
    int lastImagePk;

    Image newImage(Member owner, String kind, byte[] png) {
        Image image = new Image();
        image.pk = ++lastImagePk;
        image.owner = owner;
        image.kind = kind;
        image.url = saveFile(png, "png");
        image.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        images.add(image);
        return image;
    }
}
