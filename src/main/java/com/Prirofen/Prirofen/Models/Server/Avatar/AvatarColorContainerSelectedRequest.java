/*
 * POST request to RequestURL.AVATAR_COLOR_CONTAINER_SELECTED with one part named "pk". The part
 * carries the given int as decimal text, so 7 is sent as "7".
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class AvatarColorContainerSelectedRequest extends PostRequest {
    public AvatarColorContainerSelectedRequest(int pk){
        super();
        urlString = RequestURL.AVATAR_COLOR_CONTAINER_SELECTED;
        addPart("pk", String.valueOf(pk));
    }
}
