/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_CLOSET; it adds no parameters
 * of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//상점에서 결제한 아이템
public class AvatarClosetRequest extends GetRequest {
    public AvatarClosetRequest() {
        super.urlString = RequestURL.AVATAR_CLOSET;
    }
}
