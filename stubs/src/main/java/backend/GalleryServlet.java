package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

/**
 * Stand-in for the app's missing backend: the served methods of GalleryServlet (GalleryService).
 */
public class GalleryServlet {

    private final Store store;

    GalleryServlet(Store store) {
        this.store = store;
    }

    /**
     * The new image's pk; 0 for an unknown member or no picture.
     */
    public int galleryImageUploadVersion10002(KeySet keySet, int userPk, byte[] png) {
        Store.Member member = store.member(keySet);
        if (member == null || png == null || png.length == 0) return 0;
        return store.newImage(member, "gallery", -1, store.saveFile(png, "png")).pk;
    }
}
