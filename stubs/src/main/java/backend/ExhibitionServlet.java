package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

/**
 * Stand-in for the app's missing backend: the served methods of ExhibitionServlet (ExhibitionService).
 */
public class ExhibitionServlet {

    private final Store store;

    ExhibitionServlet(Store store) {
        this.store = store;
    }

    /**
     * exhibitionPk -1 makes a profile photo of the caller's; returns its pk, 0 if nothing was kept.
     */
    public int exhibitionPictureUploadVersion10002(KeySet keySet, int exhibitionPk, byte[] png) {
        Store.Member member = store.member(keySet);
        if (member == null || exhibitionPk != -1 || png == null || png.length == 0) return 0;
        return store.newImage(member, "photo", png).pk;
    }
}
