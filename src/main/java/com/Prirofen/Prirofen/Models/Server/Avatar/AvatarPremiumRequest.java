/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_PREMIUM; it adds no
 * parameters of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//프리미엄 상품
public class AvatarPremiumRequest extends GetRequest {
    public AvatarPremiumRequest() {
        super.urlString = RequestURL.AVATAR_PREMIUM;
    }
}
