/*
 * POST request to RequestURL.AVATAR_PREMIUM_SELECTED with one part named "pk". The part carries
 * the given int as decimal text, so 3 is sent as "3".
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class AvatarPremiumSelectedRequest extends PostRequest {
    public AvatarPremiumSelectedRequest(int pk){
        super();
        urlString = RequestURL.AVATAR_PREMIUM_SELECTED;
        addPart("pk", String.valueOf(pk));
    }
}
