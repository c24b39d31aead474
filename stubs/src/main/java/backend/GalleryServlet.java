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
     * The new drawing's pk; 0 for an unknown caller or no picture.
     */
    public int galleryImageUploadVersion10002(KeySet keySet, int userPk, byte[] byteArray) {
        Store.Member member = store.member(keySet);
        if (member == null || byteArray == null || byteArray.length == 0) return 0;
        return store.newImage(member, "gallery", byteArray).pk;
    }
}
