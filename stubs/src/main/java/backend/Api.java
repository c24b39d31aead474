// Stand-in for the app's missing backend: the REST calls under <base>API/. POST bodies are form-urlencoded; secretKey
// and password come RSA-encrypted with the served key, in URL-safe Base64.
package backend;

import com.Prirofen.Prirofen.Datas.Splash.Splash;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

class Api {

    private static final String SESSION = "JSESSIONID";

    private final Store store;
    private final Gson gson = new Gson();
    private final AvatarApi avatarApi;

    Api(Store store) {
        this.store = store;
        avatarApi = new AvatarApi(store);
    }

    /**
     * path: the part after "API/".
     */
    void handle(HttpExchange exchange, String path) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post && path.equals("Profile/Cover")) {
            coverUpload(exchange);
            return;
        }
        Map<String, String> form = post ? form(exchange.getRequestBody()) : new HashMap<String, String>();

        if (path.equals("RSA/MyKey")) {
            Backend.send(exchange, 200, Base64.getEncoder().encodeToString(store.keyPair.getPublic().getEncoded()));
        } else if (path.equals("Member/Login") && post) {
            Store.Member member = store.member(form.get("accessKey"), decrypt(form.get("secretKey")));
            if (member == null) {
                Backend.send(exchange, 401, "false");
            } else {
                login(exchange, member, "true");
            }
        } else if (path.equals("Member/LoginCheck")) {
            Backend.send(exchange, 200, String.valueOf(store.sessions.containsKey(session(exchange))));
        } else if (path.equals("Membership/Check") && post) {
            Store.Member member = store.member(form.get("accessKey"), decrypt(form.get("secretKey")));
            String type = "";
            if (member != null && member.id != null) {
                type = "prirofen";
            } else if (member != null && member.provider != null) {
                type = member.provider;
            } else if (member != null && member.email != null) {
                type = "email";
            }
            Backend.send(exchange, 200, type);
        } else if (path.equals("Membership/Prirofen/ID/Check") && post) {
            String id = form.get("id");
            if (id == null || id.length() == 0) {
                Backend.send(exchange, 400, "No id");
            } else if (store.memberById(id) != null) {
                Backend.send(exchange, 409, "Already used");
            } else {
                Backend.send(exchange, 200, "OK");
            }
        } else if (path.equals("Membership/Prirofen/ID/Create") && post) {
            String id = form.get("id");
            String password = decrypt(form.get("password"));
            if (id == null || id.length() == 0 || password == null) {
                Backend.send(exchange, 400, "No id or password");
            } else if (store.memberById(id) != null) {
                Backend.send(exchange, 409, "Already used");
            } else {
                Store.Member member = store.newMember();
                member.id = id;
                member.password = password;
                member.nick = Splash.DEFAULT_NICK;
                login(exchange, member, keySet(member));
            }
        } else if (path.equals("Membership/Prirofen/ID/Authorize") && post) {
            Store.Member member = store.member(form.get("accessKey"), decrypt(form.get("secretKey")));
            String id = form.get("id");
            String password = decrypt(form.get("password"));
            Store.Member owner = store.memberById(id);
            if (member == null) {
                Backend.send(exchange, 401, "No member");
            } else if (id == null || id.length() == 0 || password == null) {
                Backend.send(exchange, 400, "No id or password");
            } else if (owner != null && owner != member) {
                Backend.send(exchange, 409, "Already used");
            } else {
                member.id = id;
                member.password = password;
                login(exchange, member, keySet(member));
            }
        } else if (path.equals("Membership/Prirofen/Login") && post) {
            Store.Member member = store.memberById(form.get("id"));
            if (member == null || !member.password.equals(decrypt(form.get("password")))) {
                Backend.send(exchange, 401, "wrong password");
            } else {
                login(exchange, member, keySet(member));
            }
        } else if (path.startsWith("Avatar/View/")) {
            Store.Member member = store.member(number(path.substring("Avatar/View/".length())));
            if (member == null) {
                Backend.send(exchange, 404, "");
            } else {
                Backend.send(exchange, 200, gson.toJson(member.avatar == null ? new AvatarView() : member.avatar));
            }
        } else if (path.startsWith("Avatar/")) {
            avatarApi.handle(exchange, path.substring("Avatar/".length()), form, store.sessions.get(session(exchange)));
        } else if (path.startsWith("Profile/Cover/") && !post) {
            Store.Member member = store.member(number(path.substring("Profile/Cover/".length())));
            if (member == null) {
                Backend.send(exchange, 404, "");
            } else {
                Backend.send(exchange, 200, member.cover == null ? "" : member.cover);
            }
        } else {
            Backend.send(exchange, 404, "Not served");
        }
    }

    /**
     * Starts a session for member (its cookie goes with the reply) and replies body.
     */
    private void login(HttpExchange exchange, Store.Member member, String body) throws IOException {
        exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + store.session(member) + "; Path=/");
        Backend.send(exchange, 200, body);
    }

    private String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION)) return pair[1];
            }
        }
        return null;
    }

    private String keySet(Store.Member member) {
        KeySet keySet = new KeySet();
        keySet.accessKey = member.accessKey;
        keySet.secretKey = member.secretKey;
        return gson.toJson(keySet);
    }

    /**
     * The plain text of an encrypted form value, or null if it does not decrypt with the server's key.
     */
    private String decrypt(String value) {
        if (value == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, store.keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(value)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);

        Map<String, String> form = new HashMap<String, String>();
        for (String field : body.toString("UTF-8").split("&")) {
            String[] pair = field.split("=", 2);
            if (pair[0].length() > 0) {
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length == 2 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return form;
    }

    /**
     * POST Profile/Cover: the multipart part "image" (PNG) becomes the cover of the session's member.
     */
    private void coverUpload(HttpExchange exchange) throws IOException {
        Store.Member member = store.sessions.get(session(exchange));
        byte[] image = part(exchange, "image");
        if (member == null) {
            Backend.send(exchange, 401, "Session Expired");
        } else if (image == null || image.length == 0) {
            Backend.send(exchange, 400, "No image");
        } else {
            member.cover = store.saveFile(image, "png");
            Backend.send(exchange, 200, "true");
        }
    }

    /**
     * The body of the named part of a multipart/form-data request, or null.
     */
    private static byte[] part(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, "ISO-8859-1");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        for (int start = text.indexOf(boundary); start != -1; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next == -1 || headersEnd == -1 || headersEnd > next) return null;
            if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }
}
