/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_BASIC; it adds no parameters
 * of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//유저가 가지고 있는 기본템
public class AvatarBasicRequest extends GetRequest {
    public AvatarBasicRequest() {
        super.urlString = RequestURL.AVATAR_BASIC;
    }
}
