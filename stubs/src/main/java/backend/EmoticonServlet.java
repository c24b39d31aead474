package backend;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's missing backend: the served methods of EmoticonServlet (EmoticonService), over the
 * placeholder packs of Store.emoticonPacks(); a pack's number is its place in them from 1.
 */
public class EmoticonServlet {

    private final Store store;

    EmoticonServlet(Store store) {
        this.store = store;
    }

    public ArrayList<EmoticonGroup> emoticonGroupList(KeySet keySet) {
        ArrayList<EmoticonGroup> groups = new ArrayList<EmoticonGroup>();
        for (Map.Entry<String, Map<String, String>> pack : store.emoticonPacks().entrySet()) {
            EmoticonGroup group = new EmoticonGroup();
            group.emoticonPackNumber = groups.size() + 1;
            group.name = pack.getKey();
            group.image = pack.getValue().values().iterator().next();
            groups.add(group);
        }
        return groups;
    }

    public ArrayList<EmoticonDetailVersion10001> emoticonDetailListVersion10001(KeySet keySet, int packNumber) {
        ArrayList<EmoticonDetailVersion10001> details = new ArrayList<EmoticonDetailVersion10001>();
        List<String> packs = new ArrayList<String>(store.emoticonPacks().keySet());
        if (packNumber < 1 || packNumber > packs.size()) return details;
        for (Map.Entry<String, String> emoticon : store.emoticonPacks().get(packs.get(packNumber - 1)).entrySet()) {
            EmoticonDetailVersion10001 detail = new EmoticonDetailVersion10001();
            detail.group = packs.get(packNumber - 1);
            detail.name = emoticon.getKey();
            detail.image = emoticon.getValue();
            details.add(detail);
        }
        return details;
    }
}
