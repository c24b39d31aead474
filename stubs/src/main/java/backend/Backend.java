// Stand-in for the app's missing backend: one in-memory server on 127.0.0.1 that serves the JSON-RPC servlets
// (<base>XxxServlet), the REST calls (<base>API/...), the time log, the popup and local push JSON files and the files
// it stores (<base>Files/...). Point the app at it with the system property prirofen.server = getBaseUrl().
package backend;

import com.Prirofen.Prirofen.Datas.Splash.Splash;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.ErrorReport.ErrorReportService;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.EmoticonService;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Card.CardService;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.MainTheme.MainThemeService;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Server.Resource.ResourceService;
import com.Prirofen.Prirofen.Models.Server.Trace.TraceService;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {

    private final Store store;
    private HttpServer server;
    private final HttpHandler handler;
    private final InetSocketAddress address;
    private final Api api;
    private final Map<String, Rpc> servlets = new HashMap<String, Rpc>();
    private final Gson gson = new Gson();
    private volatile long delay;

    private Backend(int port) throws IOException, NoSuchAlgorithmException {
        store = new Store();
        api = new Api(store);
        servlets.put("AppServlet", new Rpc(AppService.class, new AppServlet(store)));
        servlets.put("MainThemeServlet", new Rpc(MainThemeService.class, new MainThemeServlet(store)));
        servlets.put("MemberServlet", new Rpc(MemberService.class, new MemberServlet(store)));
        servlets.put("ProfileServlet", new Rpc(ProfileService.class, new ProfileServlet(store)));
        servlets.put("FriendsServlet", new Rpc(FriendsService.class, new FriendsServlet(store)));
        servlets.put("ErrorReportServlet", new Rpc(ErrorReportService.class, new ErrorReportServlet(store)));
        servlets.put("GalleryServlet", new Rpc(GalleryService.class, new GalleryServlet(store)));
        servlets.put("ContestServlet", new Rpc(ContestService.class, new ContestServlet(store)));
        servlets.put("ExhibitionServlet", new Rpc(ExhibitionService.class, new ExhibitionServlet(store)));
        servlets.put("ToonContestServlet", new Rpc(ToonContestService.class, new ToonContestServlet(store)));
        servlets.put("EmoticonServlet", new Rpc(EmoticonService.class, new EmoticonServlet(store)));
        servlets.put("ResourceServlet", new Rpc(ResourceService.class, new ResourceServlet(store)));
        servlets.put("TraceServlet", new Rpc(TraceService.class, new TraceServlet(store)));
        servlets.put("CardServlet", new Rpc(CardService.class, new CardServlet(store)));
        servlets.put("GuestBookServlet", new Rpc(GuestBookService.class, new GuestBookServlet(store)));
        servlets.put("ToonServlet", new Rpc(ToonService.class, new ToonServlet(store)));

        handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Thread.sleep(delay);
                    synchronized (store) {
                        route(exchange, exchange.getRequestURI().getPath().substring(1));
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    exchange.close();
                }
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        address = server.getAddress();
        store.base = "http://127.0.0.1:" + address.getPort() + "/";
        store.makeCatalogues();
        store.makeTraceAndAvatarCatalogues();
    }

    /**
     * port 0 takes any free port.
     */
    public static Backend start(int port) throws IOException, NoSuchAlgorithmException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    /**
     * Down: connections to it are refused (until restart).
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Up again after stop, on the same port, with all it held.
     */
    public void restart() throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", handler);
        server.start();
    }

    /**
     * "http://127.0.0.1:<port>/"
     */
    public String getBaseUrl() {
        return store.base;
    }

    /**
     * What checkVersion answers; a versionCode above the last three digits of the app's forces an update.
     */
    public void setVersion(String version, String versionCode) {
        synchronized (store) {
            store.version = version;
            store.versionCode = versionCode;
        }
    }

    /**
     * The main screen's background URL that getMainTheme answers; null (the default) for none.
     */
    public void setMainTheme(String url) {
        synchronized (store) {
            store.mainTheme = url;
        }
    }

    /**
     * The popup served as Popup/Android/<lang>.json for every language; null (the default) serves none.
     */
    public void setPopup(Popup popup) {
        synchronized (store) {
            store.popup = popup;
        }
    }

    /**
     * The local pushes served as Notification/Android/<lang>.json for every language; null (the default) serves
     * none.
     */
    public void setLocalPush(LocalPush localPush) {
        synchronized (store) {
            store.localPush = localPush;
        }
    }

    /**
     * Follows the link of the last verification mail sent to email; false if none was sent.
     */
    public boolean confirmEmail(String email) {
        synchronized (store) {
            String key = store.mailedKeys.get(email);
            if (key == null) return false;
            store.confirmedKeys.put(email, key);
            return true;
        }
    }

    /**
     * A member with an ID made elsewhere (another device); returns its pk.
     */
    public int addMember(String id, String password) {
        synchronized (store) {
            Store.Member member = store.newMember();
            member.id = id;
            member.password = password;
            member.nick = id;
            return member.pk;
        }
    }

    /**
     * The methods whose timing the app has logged, in order.
     */
    public List<String> timeLogs() {
        synchronized (store) {
            return new ArrayList<String>(store.timeLogs);
        }
    }

    /**
     * A drawn message (a placeholder picture) that the member with ID fromId sent from another device to the guest
     * book of the member with ID toId.
     */
    public void addMessage(String fromId, String toId) {
        synchronized (store) {
            store.newMessage(store.memberById(fromId), store.memberById(toId), Store.placeholder(200, 200, 0xcc3366, "png"));
        }
    }

    /**
     * Each reply waits this long first, as over a real network; 0 (the default) for none.
     */
    public void setDelay(long millis) {
        delay = millis;
    }

    /**
     * Whether a member has that ID.
     */
    public boolean hasMember(String id) {
        synchronized (store) {
            return store.memberById(id) != null;
        }
    }

    /**
     * A drawing contest open to every device until drawingEnd ("yyyy-MM-dd"; a day past makes it finished, "종료"),
     * with a placeholder banner, winners' badge, music, video link and template; key null for none; consentType > 0
     * asks entrants for the consent form of that type. Returns its pk.
     */
    public int addContest(String title, String key, String drawingEnd, int consentType) {
        synchronized (store) {
            ContestV3 contest = new ContestV3();
            contest.contestPk = event(consentType, 0x3366CC);
            contest.title = title;
            contest.key = key;
            contest.explain = "About " + title;
            contest.image = store.eventPicture(0x3366CC);
            contest.mBadge.badgeImage = store.eventPicture(0xFFCC00);
            contest.sound = store.music();
            contest.movieURL = "https://youtu.be/contest" + contest.contestPk;
            contest.start = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            contest.drawingEnd = drawingEnd;
            contest.judgingEnd = drawingEnd;
            contest.state = contest.start.compareTo(drawingEnd) > 0 ? "종료" : "진행중";
            contest.needEmail = consentType > 0 ? 1 : 0;
            contest.template = true;
            contest.mSponsor.manufacturer = "any";
            contest.mSponsor.country = "any";
            store.contests.put(contest.contestPk, contest);
            return contest.contestPk;
        }
    }

    /**
     * A gallery banner (a placeholder picture) of type RECOMMEND, POPULAR (subType user, gallery, toon, contest or
     * exhibition; url the pk it opens), INSTALL, FEATURE or PRODUCT (url the link it opens); returns its pk.
     */
    public int addBanner(String type, String subType, String url) {
        synchronized (store) {
            Store.Banner banner = new Store.Banner();
            banner.banner = new GalleryBanner();
            banner.banner.pk = store.banners.size() + 1;
            banner.banner.type = type;
            banner.banner.subType = subType;
            banner.banner.url = url;
            banner.banner.image = store.eventPicture(0x66BB6A);
            store.banners.put(banner.banner.pk, banner);
            return banner.banner.pk;
        }
    }

    /**
     * The member likes the image, as if done on another device; its owner is told.
     */
    public void like(int imagePk, int memberPk) {
        synchronized (store) {
            Store.Image image = store.image(imagePk);
            store.mark(image, image.likes, store.member(memberPk), "LIKE");
        }
    }

    /**
     * The member with ID fromId follows the one with ID toId from another device (MemberServlet.addFriendship).
     */
    public void follow(String fromId, String toId) {
        synchronized (store) {
            Store.Member from = store.memberById(fromId);
            KeySet keySet = new KeySet();
            keySet.accessKey = from.accessKey;
            keySet.secretKey = from.secretKey;
            new MemberServlet(store).addFriendship(keySet, store.memberById(toId).pk);
        }
    }

    /**
     * A member an earlier version of the app made, with an ID (email null) or by email (id null); returns the keys
     * that version kept on the device.
     */
    public KeySet addOldMember(String id, String email) {
        synchronized (store) {
            Store.Member member = store.newMember();
            member.id = id;
            member.password = id;
            member.email = email;
            member.nick = id == null ? Splash.DEFAULT_NICK : id;
            KeySet keySet = new KeySet();
            keySet.accessKey = member.accessKey;
            keySet.secretKey = member.secretKey;
            return keySet;
        }
    }

    /**
     * A group photo exhibition open until drawingEnd; key null lets everyone in, else entrants need the code.
     * Returns its pk.
     */
    public int addExhibition(String title, String key, String drawingEnd, int consentType) {
        synchronized (store) {
            ExhibitionV3 exhibition = new ExhibitionV3();
            exhibition.exhibitionPk = event(consentType, 0x33AA66);
            exhibition.title = title;
            exhibition.key = key;
            exhibition.access = key == null ? "모두" : "인증";
            exhibition.type = "단체";
            exhibition.image = store.eventPicture(0x33AA66);
            exhibition.sound = store.music();
            exhibition.movieURL = "https://youtu.be/exhibition" + exhibition.exhibitionPk;
            exhibition.start = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            exhibition.drawingEnd = drawingEnd;
            exhibition.judgingEnd = drawingEnd;
            exhibition.visibleEnd = drawingEnd;
            exhibition.needEmail = consentType > 0 ? 1 : 0;
            store.exhibitions.put(exhibition.exhibitionPk, exhibition);
            return exhibition.exhibitionPk;
        }
    }

    /**
     * The access key of the member whose session the cookie value names; null if it names none.
     */
    public String sessionKey(String session) {
        synchronized (store) {
            Store.Member member = store.sessions.get(session);
            return member == null ? null : member.accessKey;
        }
    }

    /**
     * The crash reports the app has sent ("method: exception").
     */
    public List<String> errorReports() {
        synchronized (store) {
            return new ArrayList<String>(store.errorReports);
        }
    }

    /**
     * A toon contest open to every language until end ("yyyy-MM-dd"; a day past makes it finished), with a
     * placeholder banner, info picture, winners' badge, music, video link and template. Returns its pk.
     */
    public int addToonContest(String title, String key, String end) {
        synchronized (store) {
            ToonContestList toonContest = new ToonContestList();
            toonContest.toonPk = event(0, 0xCC6633);
            toonContest.title = title;
            toonContest.key = key;
            toonContest.banner = store.eventPicture(0xCC6633);
            toonContest.android = store.eventPicture(0xCC6633);
            toonContest.badge.badgeImage = store.eventPicture(0xFFCC00);
            toonContest.sound = store.music();
            toonContest.video = "https://youtu.be/toon" + toonContest.toonPk;
            toonContest.start = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            toonContest.end = end;
            toonContest.state = toonContest.start.compareTo(end) > 0 ? "종료" : "진행중";
            toonContest.template = true;
            toonContest.sponsor.country = "any";
            store.toonContests.put(toonContest.toonPk, toonContest);
            return toonContest.toonPk;
        }
    }

    /**
     * The push device keys registered to the member with this ID.
     */
    public Set<String> deviceKeys(String id) {
        synchronized (store) {
            return new HashSet<String>(store.memberById(id).deviceKeys);
        }
    }

    /**
     * The push settings stored for one of the member's devices, or null.
     */
    public PushV2 pushSettings(String id, String deviceKey) {
        synchronized (store) {
            return store.memberById(id).pushSettings.get(deviceKey);
        }
    }

    /**
     * The pks of the images the member with this ID uploaded.
     */
    public List<Integer> images(String id) {
        synchronized (store) {
            List<Integer> pks = new ArrayList<Integer>();
            for (Store.Image image : store.images.values()) {
                if (image.owner == store.memberById(id).pk) pks.add(image.pk);
            }
            return pks;
        }
    }

    /**
     * How many pictures of this kind ("gallery", "card", "message") the member with this ID uploaded.
     */
    public int pictures(String id, String kind) {
        synchronized (store) {
            int pictures = 0;
            for (Store.Image image : store.images.values()) {
                if (id.equals(store.member(image.owner).id) && image.kind.equals(kind)) pictures++;
            }
            return pictures;
        }
    }

    /**
     * memberPk's entry into the contest, exhibition or toon contest eventPk (a placeholder picture; a toon of one
     * page); winner 0, or the place it won. Returns the image's or toon's pk.
     */
    public int addEntry(int eventPk, int memberPk, int winner) {
        synchronized (store) {
            Store.Member member = store.member(memberPk);
            String url = store.saveFile(Store.placeholder(120, 120, 0xDDAA00, "png"), "png");
            if (store.toonContests.containsKey(eventPk)) {
                Store.Toon toon = store.newToon(member, eventPk);
                toon.pages.add(store.post(member, url));
                toon.winner = winner;
                return toon.pk;
            }
            Store.Image image = store.newImage(member, store.contests.containsKey(eventPk) ? "contest" : "exhibition", eventPk, url);
            image.winner = winner;
            return image.pk;
        }
    }

    /**
     * A gallery drawing of the member with that ID, made elsewhere; returns its pk.
     */
    public int addDrawing(String ownerId) {
        synchronized (store) {
            return store.newImage(store.memberById(ownerId), "gallery", -1, Store.placeholder(60, 60, 0x3366cc, "png")).pk;
        }
    }

    /**
     * The drawn messages on the guest book of the member with this ID that it has not read.
     */
    public int unreadMessages(String id) {
        synchronized (store) {
            int unread = 0;
            for (Store.Message message : store.messages) {
                if (id.equals(message.owner.id) && !message.read) unread++;
            }
            return unread;
        }
    }

    /**
     * A toon of that many placeholder pages by the member with that ID, made elsewhere; returns its pk.
     */
    public int addToon(String ownerId, int pages) {
        synchronized (store) {
            Store.Member owner = store.memberById(ownerId);
            Store.Toon toon = store.newToon(owner, -1);
            for (int i = 0; i < pages; i++) {
                toon.pages.add(store.post(owner, store.saveFile(Store.placeholder(60, 60, 0xFFF59D - 0x1100 * i, "png"), "png")));
            }
            return toon.pk;
        }
    }

    /**
     * The pks of the images (or toons) in the contest, exhibition or toon contest eventPk, oldest first.
     */
    public List<Integer> entries(int eventPk) {
        synchronized (store) {
            List<Integer> entries = new ArrayList<Integer>();
            for (Store.Image image : store.images.values()) if (image.eventPk == eventPk) entries.add(image.pk);
            for (Store.Toon toon : store.toons.values()) if (toon.contestPk == eventPk) entries.add(toon.pk);
            return entries;
        }
    }

    /**
     * A drawn comment on the toon by the member with that ID, made elsewhere.
     */
    public void addComment(String memberId, int toonPk) {
        synchronized (store) {
            Store.Member member = store.memberById(memberId);
            store.toon(toonPk).comments.add(store.post(member, Store.plain(store.saveFile(Store.placeholder(60, 60, 0xA5D6A7, "png"), "png"))));
        }
    }

    /**
     * The avatar the member with this ID saved last, or null.
     */
    public AvatarView avatar(String id) {
        synchronized (store) {
            Store.Member member = store.memberById(id);
            return member == null ? null : member.avatar;
        }
    }

    /**
     * The URL of the toon's page at that position, null if it has none.
     */
    public String page(int toonPk, int position) {
        synchronized (store) {
            Store.Toon toon = store.toon(toonPk);
            return toon == null || position >= toon.pages.size() ? null : toon.pages.get(position).image;
        }
    }

    /**
     * The entrant's details the consent form sent with the image imagePk (EventInfo as JSON), or null.
     */
    public String entrant(int imagePk) {
        synchronized (store) {
            return store.images.get(imagePk).event;
        }
    }

    /**
     * The number of pages of the toon toonPk.
     */
    public int pages(int toonPk) {
        synchronized (store) {
            return store.toons.get(toonPk).pages.size();
        }
    }

    /**
     * The pks of the members who like the image imagePk, in order.
     */
    public List<Integer> likes(int imagePk) {
        synchronized (store) {
            List<Integer> likes = new ArrayList<Integer>();
            for (Store.Post like : store.images.get(imagePk).likes) likes.add(like.member);
            return likes;
        }
    }

    /**
     * A new contest, exhibition or toon contest pk, with its consent type and one template picture.
     */
    private int event(int consentType, int rgb) {
        int pk = ++store.lastEventPk;
        store.consentTypes.put(pk, consentType);
        store.templates.put(pk, Arrays.asList(store.eventPicture(rgb)));
        return pk;
    }

    /**
     * The nickname and, after a slash, the preset character of the member with this access key ("kids/0").
     */
    public String nickAndCharacter(String accessKey) {
        synchronized (store) {
            for (Store.Member member : store.members) {
                if (member.accessKey.equals(accessKey)) return member.nick + "/" + member.character;
            }
            return null;
        }
    }

    /**
     * How many kids reported the image; -1 if there is no such image.
     */
    public int reports(int imagePk) {
        synchronized (store) {
            Store.Image image = store.image(imagePk);
            return image == null ? -1 : image.reports.size();
        }
    }

    /**
     * Ends every session, as the server does when sessions time out.
     */
    public void endSessions() {
        synchronized (store) {
            store.sessions.clear();
        }
    }

    /**
     * What the server holds of the toons of the member with that ID, oldest first, removed ones left out:
     * "pages=2 state=3 likes=0 scraps=0 emoticons=0 comments=0" (comments: those not reported).
     */
    public List<String> toons(String ownerId) {
        synchronized (store) {
            List<String> toons = new ArrayList<String>();
            for (Store.Toon toon : store.toons.values()) {
                if (!toon.removed && toon.owner == store.memberById(ownerId).pk) {
                    toons.add("pages=" + toon.pages.size() + " state=" + toon.state + " likes=" + toon.likes.size() + " scraps="
                            + toon.scraps.size() + " emoticons=" + toon.emoticons.size() + " comments=" + ToonServlet.comments(toon).size());
                }
            }
            return toons;
        }
    }

    private void route(HttpExchange exchange, String path) throws IOException {
        if (servlets.containsKey(path)) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            servlets.get(path).handle(exchange.getRequestBody(), reply);
            exchange.getResponseHeaders().set("Content-Type", "application/json-rpc");
            send(exchange, 200, reply.toByteArray());
        } else if (path.startsWith("API/")) {
            api.handle(exchange, path.substring("API/".length()));
        } else if (path.equals("TimeLog")) {
            store.timeLogs.add(Api.form(exchange.getRequestBody()).get("method"));
            send(exchange, 200, "");
        } else if (path.startsWith("Popup/") && path.endsWith(".json")) {
            send(exchange, 200, store.popup == null ? "" : gson.toJson(store.popup));
        } else if (path.startsWith("Notification/") && path.endsWith(".json")) {
            send(exchange, 200, store.localPush == null ? "" : gson.toJson(store.localPush));
        } else if (path.startsWith("Files/") && store.files.containsKey(path.substring("Files/".length()))) {
            String extension = path.substring(path.lastIndexOf('.') + 1);
            exchange.getResponseHeaders().set("Content-Type", extension.equals("m4a") ? "audio/mp4"
                    : extension.equals("wav") || extension.equals("pop") ? "audio/wav" : extension.equals("gif") ? "image/gif" : "image/png");
            send(exchange, 200, store.files.get(path.substring("Files/".length())));
        } else {
            send(exchange, 404, "Not served");
        }
    }

    static void send(HttpExchange exchange, int code, String text) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        send(exchange, code, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getBaseUrl());
        // The server's own thread serves; this one waits until the process is ended.
        Thread.currentThread().join();
    }
}
