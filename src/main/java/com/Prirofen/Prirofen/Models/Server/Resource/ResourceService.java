/*
 * Contract for resource lookups: groups are fetched by a tag string and details by
 * accessResourcePk, with one detail method per model version.
 */
package com.Prirofen.Prirofen.Models.Server.Resource;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetail;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;

import java.util.ArrayList;

public interface ResourceService {
    ArrayList<ResourceGroup> resourceGroupList(KeySet keySet, String tagString);
    /**
     * The three detail methods take the same parameters and differ only in the model they return,
     * so the method name picks the version.
     */
    ArrayList<ResourceDetail> resourceDetailList(KeySet keySet, int accessResourcePk);

    ArrayList<ResourceDetailVersion10001> resourceDetailListVersion10001(KeySet keySet, int accessResourcePk);

    ArrayList<ResourceDetailVersion10002> resourceDetailListVersion10002(KeySet keySet, int accessResourcePk);

}
