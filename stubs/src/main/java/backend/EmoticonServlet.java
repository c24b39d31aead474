// Stand-in for the app's missing backend: the served methods of EmoticonServlet (EmoticonService), over the catalogue
// the server makes at start. Each emoticon's preview is served as <image without its extension>.gif.
package backend;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public class EmoticonServlet {

    private final Store store;

    EmoticonServlet(Store store) {
        this.store = store;
    }

    public ArrayList<EmoticonGroup> emoticonGroupList(KeySet keySet) {
        return new ArrayList<EmoticonGroup>(store.emoticonGroups);
    }

    public ArrayList<EmoticonDetailVersion10001> emoticonDetailListVersion10001(KeySet keySet, int packNumber) {
        return store.emoticons.containsKey(packNumber) ? new ArrayList<EmoticonDetailVersion10001>(store.emoticons.get(packNumber)) : null;
    }
}
