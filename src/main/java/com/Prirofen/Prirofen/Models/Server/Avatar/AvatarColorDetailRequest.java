/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_COLOR_DETAIL; it adds no
 * parameters of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//컨테이너 안의 디테일별 컬러
public class AvatarColorDetailRequest extends GetRequest {
    public AvatarColorDetailRequest() {
        super.urlString = RequestURL.AVATAR_COLOR_DETAIL;
    }
}
