/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_PARTS; it adds no parameters
 * of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//아바타 전체 아이템
public class AvatarPartsRequest extends GetRequest {
    public AvatarPartsRequest() {
        super.urlString = RequestURL.AVATAR_PARTS;
    }
}
