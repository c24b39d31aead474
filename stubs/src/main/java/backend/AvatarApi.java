// Stand-in for the app's missing backend: the avatar editor's REST calls under <base>API/Avatar/ (but View, which Api
// serves). Saving needs the session; a saved avatar is its items' pictures laid over each other by layer.
package backend;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarDetail;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Save;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class AvatarApi {

    /** the hosts the app looks for in an avatar's URL (the editor, the main screen, the profile) */
    private static final String AVATAR_FILES = "avatar.app-server.example/.doodlekids.example/.avatar-cdn.example/";

    private final Store store;
    private final Gson gson = new Gson();

    AvatarApi(Store store) {
        this.store = store;
    }

    /**
     * path: the part after "API/Avatar/"; member: the session's, or null.
     */
    void handle(HttpExchange exchange, String path, Map<String, String> form, Store.Member member) throws IOException {
        if (path.equals("Parts")) {
            Backend.send(exchange, 200, gson.toJson(store.avatarParts));
        } else if (path.equals("Basic")) {
            Backend.send(exchange, 200, gson.toJson(store.avatarBasics));
        } else if (path.equals("Basic/Selected") && form.containsKey("pk")) {
            Backend.send(exchange, basic(Integer.parseInt(form.get("pk"))) == null ? 404 : 200, "true");
        } else if (path.equals("Save") && form.containsKey("saveJson")) {
            if (member == null) {
                Backend.send(exchange, 401, "Session Expired");
                return;
            }
            List<Save> saves = gson.fromJson(form.get("saveJson"), new TypeToken<List<Save>>() {}.getType());
            AvatarView avatar = new AvatarView();
            avatar.avatarDetailList = new ArrayList<AvatarDetail>();
            BufferedImage picture = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = picture.createGraphics();
            for (int layer = 1; layer <= store.avatarParts.size() + 1; layer++) {
                for (Save save : saves) {
                    Basic basic = basic(save.detailPk);
                    Parts part = basic == null ? null : part(basic.avatarPartPk);
                    if (part == null || part.layerOrder != layer) continue;
                    AvatarDetail detail = new AvatarDetail();
                    detail.detailPk = basic.pk;
                    detail.containerPk = save.containerPk;
                    detail.type = save.type;
                    detail.image = basic.image;
                    detail.orderedLayer = part.layerOrder;
                    avatar.avatarDetailList.add(detail);
                    String file = basic.image.substring(basic.image.indexOf("Files/") + 6, basic.image.indexOf('?'));
                    graphics.drawImage(ImageIO.read(new ByteArrayInputStream(store.files.get(file))), 0, 0, null);
                }
            }
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            String name = AVATAR_FILES + ++store.lastFile;
            store.files.put(name + ".png", png.toByteArray());
            store.files.put(name + ".pretty", png.toByteArray());
            avatar.image = store.base + "Files/" + name + ".png?src=http://img";
            member.avatar = avatar;
            Backend.send(exchange, 200, avatar.image);
        } else {
            Backend.send(exchange, 404, "Not served");
        }
    }

    private Basic basic(int pk) {
        for (Basic basic : store.avatarBasics) {
            if (basic.pk == pk) return basic;
        }
        return null;
    }

    private Parts part(int pk) {
        for (Parts part : store.avatarParts) {
            if (part.pk == pk) return part;
        }
        return null;
    }
}
