package backend;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

    // ---- pictures (drawings, cards, drawn messages), and the drawing and avatar catalogues ----

    /** an uploaded picture; every kind of picture shares one pk space */
    static class Image {
        int pk;
        Member owner;
        /** "gallery", "card", "message", ... */
        String kind;
        String url;
        String datetime;
    }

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

    final List<Image> images = new ArrayList<Image>();
    final List<Card> cards = new ArrayList<Card>();
    final List<Message> messages = new ArrayList<Message>();

    /** one pack a resource tag, its sketches, the trace packs and their pictures, and the avatar's parts and items */
    final Map<String, ResourceGroup> resourceGroups = new LinkedHashMap<String, ResourceGroup>();
    final Map<Integer, List<ResourceDetailVersion10002>> resourceDetails = new HashMap<Integer, List<ResourceDetailVersion10002>>();
    final List<TraceGroup> traceGroups = new ArrayList<TraceGroup>();
    final Map<Integer, List<TraceDetail>> traceDetails = new HashMap<Integer, List<TraceDetail>>();
    final List<Parts> avatarParts = new ArrayList<Parts>();
    final List<Basic> avatarBasics = new ArrayList<Basic>();

    Image newImage(Member owner, String kind, byte[] png) {
        Image image = new Image();
        image.pk = images.size() + 1;
        image.owner = owner;
        image.kind = kind;
        image.url = saveFile(png, "png");
        image.datetime = now();
        images.add(image);
        return image;
    }

    Message newMessage(Member author, Member owner, byte[] png) {
        Message message = new Message();
        message.image = newImage(author, "message", png);
        message.owner = owner;
        messages.add(message);
        return message;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
    void makeCatalogues() {
        String[] tags = {"상상 테마", "색칠 테마", "카드 테마", "댓그림 밑그림", "댓그림 감정단어"};
        for (int i = 0; i < tags.length; i++) {
            ResourceGroup group = new ResourceGroup();
            group.name = tags[i];
            group.image = saveFile(placeholder(64, 64, 0x3366cc), "png");
            group.resourcePackNumber = i + 1;
            resourceGroups.put(tags[i], group);
            List<ResourceDetailVersion10002> details = new ArrayList<ResourceDetailVersion10002>();
            for (int rgb : new int[]{0xff9900, 0x33aa33}) {
                ResourceDetailVersion10002 detail = new ResourceDetailVersion10002();
                detail.name = tags[i] + " " + (details.size() + 1);
                detail.image = saveFile(placeholder(200, 200, rgb), "png");
                detail.color = "ffffff";
                detail.sound = "";
                detail.where9 = 5;
                detail.isCard = tags[i].equals("카드 테마");
                details.add(detail);
            }
            resourceDetails.put(group.resourcePackNumber, details);
        }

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
}
