package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;

import java.util.ArrayList;

/**
 * Stand-in for the app's missing backend: the served methods of ResourceServlet (ResourceService), the sketch
 * packs of each theme tag.
 */
public class ResourceServlet {

    private final Store store;

    ResourceServlet(Store store) {
        this.store = store;
    }

    public ArrayList<ResourceGroup> resourceGroupList(KeySet keySet, String tagString) {
        ArrayList<ResourceGroup> groups = new ArrayList<ResourceGroup>();
        if (store.member(keySet) != null && store.resourceGroups.containsKey(tagString)) {
            groups.add(store.resourceGroups.get(tagString));
        }
        return groups;
    }

    public ArrayList<ResourceDetailVersion10002> resourceDetailListVersion10002(KeySet keySet, int accessResourcePk) {
        ArrayList<ResourceDetailVersion10002> details = new ArrayList<ResourceDetailVersion10002>();
        if (store.member(keySet) != null && store.resourceDetails.containsKey(accessResourcePk)) {
            details.addAll(store.resourceDetails.get(accessResourcePk));
        }
        return details;
    }
}
