/*
 * GET request for a user's cover, with the key appended as a path segment, e.g. userPk 42 gives
 * PROFILE_COVER_GET + "/42".
 */
package com.Prirofen.Prirofen.Models.Server.Profile;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

public class ProfileCoverGetRequest extends GetRequest {

    public ProfileCoverGetRequest(int userPk) {
        urlString = RequestURL.PROFILE_COVER_GET + "/" + userPk;
    }
}
