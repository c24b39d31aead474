/*
 * GET request whose only setup points urlString at RequestURL.AVATAR_COLOR_CONTAINER; it adds no
 * parameters of its own.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//컨테이너별 컬러.(세트 포함, 아닌것 포함)
public class AvatarColorContainerRequest extends GetRequest {
    public AvatarColorContainerRequest() {
        super.urlString = RequestURL.AVATAR_COLOR_CONTAINER;
    }
}
