// Stand-in for the app's missing backend: the served methods of ResourceServlet (ResourceService), over the catalogue
// the server makes at start.
package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;

import java.util.ArrayList;

public class ResourceServlet {

    private final Store store;

    ResourceServlet(Store store) {
        this.store = store;
    }

    public ArrayList<ResourceGroup> resourceGroupList(KeySet keySet, String tag) {
        return store.resourceGroups.containsKey(tag) ? new ArrayList<ResourceGroup>(store.resourceGroups.get(tag)) : null;
    }

    public ArrayList<ResourceDetailVersion10002> resourceDetailListVersion10002(KeySet keySet, int packNumber) {
        return store.resources.containsKey(packNumber) ? new ArrayList<ResourceDetailVersion10002>(store.resources.get(packNumber)) : null;
    }
}
