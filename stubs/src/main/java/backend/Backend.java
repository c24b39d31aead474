package backend;

import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.EmoticonService;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.MainTheme.MainThemeService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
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
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's missing backend: one in-memory server on 127.0.0.1 that serves the JSON-RPC servlets
 * (<base>XxxServlet), the REST calls (<base>API/...), the time log, the popup and local push JSON files and the
 * files it stores (<base>Files/...). Point the app at it with the system property prirofen.server = getBaseUrl().
 */
public class Backend {

    private final Store store;
    private final HttpServer server;
    private final Api api;
    private final Map<String, Rpc> servlets = new HashMap<String, Rpc>();
    private final Gson gson = new Gson();

    private Backend(int port) throws IOException, NoSuchAlgorithmException {
        store = new Store();
        api = new Api(store);
        servlets.put("AppServlet", new Rpc(AppService.class, new AppServlet(store)));
        servlets.put("MainThemeServlet", new Rpc(MainThemeService.class, new MainThemeServlet(store)));
        servlets.put("MemberServlet", new Rpc(MemberService.class, new MemberServlet(store)));
        servlets.put("ProfileServlet", new Rpc(ProfileService.class, new ProfileServlet(store)));
        servlets.put("FriendsServlet", new Rpc(FriendsService.class, new FriendsServlet(store)));
        servlets.put("ToonServlet", new Rpc(ToonService.class, new ToonServlet(store)));
        servlets.put("EmoticonServlet", new Rpc(EmoticonService.class, new EmoticonServlet(store)));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    synchronized (store) {
                        route(exchange, exchange.getRequestURI().getPath().substring(1));
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        store.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * port 0 takes any free port.
     */
    public static Backend start(int port) throws IOException, NoSuchAlgorithmException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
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
     * A gallery drawing of the member with that ID, made elsewhere; returns its pk.
     */
    public int addDrawing(String ownerId) {
        synchronized (store) {
            Store.Image image = new Store.Image();
            image.pk = store.images.size() + 1;
            image.owner = store.memberById(ownerId).pk;
            image.kind = "gallery";
            image.url = store.saveFile(Store.png(0x90CAF9), "png");
            image.datetime = Store.now();
            store.images.add(image);
            return image.pk;
        }
    }

    /**
     * A toon of that many placeholder pages by the member with that ID, made elsewhere; returns its pk.
     */
    public int addToon(String ownerId, int pages) {
        synchronized (store) {
            Store.Member owner = store.memberById(ownerId);
            Store.Toon toon = store.newToon(owner);
            for (int i = 0; i < pages; i++) {
                toon.pages.add(store.post(owner, store.saveFile(Store.png(0xFFF59D - 0x1100 * i), "png")));
            }
            return toon.pk;
        }
    }

    /**
     * A drawn comment on the toon by the member with that ID, made elsewhere.
     */
    public void addComment(String memberId, int toonPk) {
        synchronized (store) {
            Store.Member member = store.memberById(memberId);
            store.toon(toonPk).comments.add(store.post(member, Store.plain(store.saveFile(Store.png(0xA5D6A7), "png"))));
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
     * What the server holds of the toons of the member with that ID, oldest first, removed ones left out:
     * "pages=2 state=3 likes=0 scraps=0 emoticons=0 comments=0" (comments: those not reported).
     */
    public List<String> toons(String ownerId) {
        synchronized (store) {
            List<String> toons = new ArrayList<String>();
            for (Store.Toon toon : store.toons) {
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
            send(exchange, 200, "");
        } else if (path.startsWith("Popup/") && path.endsWith(".json")) {
            send(exchange, 200, store.popup == null ? "" : gson.toJson(store.popup));
        } else if (path.startsWith("Notification/") && path.endsWith(".json")) {
            send(exchange, 200, store.localPush == null ? "" : gson.toJson(store.localPush));
        } else if (path.startsWith("Files/") && store.files.containsKey(path.substring("Files/".length()))) {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".m4a") ? "audio/mp4" : "image/png");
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
