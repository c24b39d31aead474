// Stand-in for the app's missing backend: the served methods of ToonContestServlet (ToonContestService). Entries are
// Store toons with the toon contest's pk, in the one pk space of toons that ToonServlet serves too.
package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList.ClosedToonContestImageList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToonContestServlet {

    private static final int PAGE = 15;

    private final Store store;

    ToonContestServlet(Store store) {
        this.store = store;
    }

    /**
     * Every toon contest, newest first.
     */
    public List<ToonContestList> toonContestList(KeySet mKeySet, String lang) {
        List<ToonContestList> list = new ArrayList<ToonContestList>(store.toonContests.values());
        Collections.reverse(list);
        return list;
    }

    public List<ToonContestTemplate> toonContestTemplate(KeySet mKeySet, int toonContestPk) {
        List<ToonContestTemplate> list = new ArrayList<ToonContestTemplate>();
        List<String> templates = store.templates.get(toonContestPk);
        for (int i = 0; templates != null && i < templates.size(); i++) {
            ToonContestTemplate template = new ToonContestTemplate();
            template.position = i;
            template.imagePath = templates.get(i);
            list.add(template);
        }
        return list;
    }

    /**
     * The contest's toons, newest first, below iEndNumber (the smallest toon pk shown; 0 for the first page).
     */
    public List<ToonImageList> toonContestNewestImageList(KeySet mKeySet, int toonContestPk, int iEndNumber) {
        List<ToonImageList> list = new ArrayList<ToonImageList>();
        for (Store.Toon toon : toons(toonContestPk)) {
            if ((iEndNumber <= 0 || toon.pk < iEndNumber) && list.size() < PAGE) list.add(item(new ToonImageList(), toon));
        }
        return list;
    }

    /**
     * The contest's toons, most viewed first, from offset iEndNumber.
     */
    public List<ToonImageList> toonContestPopularImageList(KeySet mKeySet, int toonContestPk, int iEndNumber) {
        List<Store.Toon> toons = toons(toonContestPk);
        Collections.sort(toons, (a, b) -> b.views - a.views);
        List<ToonImageList> list = new ArrayList<ToonImageList>();
        for (int i = Math.max(iEndNumber, 0); i < toons.size() && list.size() < PAGE; i++) list.add(item(new ToonImageList(), toons.get(i)));
        return list;
    }

    /**
     * A finished contest's toons from offset iEndNumber: the winners by place, then the others, newest first.
     */
    public List<ClosedToonContestImageList> closedToonContestImageList(KeySet mKeySet, int toonContestPk, int iEndNumber) {
        List<Store.Toon> toons = new ArrayList<Store.Toon>();
        for (Store.Toon toon : toons(toonContestPk)) if (toon.winner > 0) toons.add(toon);
        Collections.sort(toons, (a, b) -> a.winner - b.winner);
        for (Store.Toon toon : toons(toonContestPk)) if (toon.winner == 0) toons.add(toon);

        List<ClosedToonContestImageList> list = new ArrayList<ClosedToonContestImageList>();
        for (int i = Math.max(iEndNumber, 0); i < toons.size() && list.size() < PAGE; i++) {
            ClosedToonContestImageList item = item(new ClosedToonContestImageList(), toons.get(i));
            item.winner = toons.get(i).winner;
            item.badgeImage = item.winner > 0 ? store.toonContests.get(toonContestPk).badge.badgeImage : null;
            list.add(item);
        }
        return list;
    }

    /**
     * A new toon in the contest with this first page; returns its pk, or -1 for an unknown caller or contest or
     * an empty picture.
     */
    public int toonContestImageUploadFirst(KeySet mKeySet, int toonContestPk, byte[] upload, String sImageName) {
        Store.Member member = store.member(mKeySet);
        if (member == null || !store.toonContests.containsKey(toonContestPk) || upload == null || upload.length == 0) return -1;
        Store.Toon toon = store.newToon(member, toonContestPk);
        toon.pages.add(store.post(member, store.saveFile(upload, "png")));
        return toon.pk;
    }

    /**
     * Puts a page into the contest's toon at iCurrentCount (Store.putPage); returns the toon's pk, or -1.
     */
    public int toonContestImageUploadUpdate(KeySet mKeySet, int toonContestPk, int toonPk, int iCurrentCount, byte[] upload) {
        Store.Member member = store.member(mKeySet);
        Store.Toon toon = store.toon(toonPk);
        if (member == null || toon == null || toon.contestPk != toonContestPk || upload == null || upload.length == 0) return -1;
        return store.putPage(toon, member, iCurrentCount, store.saveFile(upload, "png")) ? toon.pk : -1;
    }

    /**
     * The contest's toons not reported, newest first.
     */
    private List<Store.Toon> toons(int toonContestPk) {
        List<Store.Toon> toons = new ArrayList<Store.Toon>();
        for (Store.Toon toon : store.toons.values()) {
            if (!toon.removed && toon.contestPk == toonContestPk && toon.state < 5) toons.add(0, toon);
        }
        return toons;
    }

    /**
     * The toon's first page, with its position as ToonServlet gives it.
     */
    private static <T extends ToonImageList> T item(T item, Store.Toon toon) {
        item.toonPk = toon.pk;
        item.image = toon.pages.get(0).image;
        item.position = ToonServlet.position(toon);
        item.viewCount = toon.views;
        item.state = String.valueOf(toon.state);
        return item;
    }
}
