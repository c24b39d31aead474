/*
 * POST request to RequestURL.AVATAR_SET_CONTAINER_SELECTED with one part named "pk". The part
 * carries the given int as decimal text, so 5 is sent as "5".
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class AvatarSetContainerSelectedRequest extends PostRequest {
    public AvatarSetContainerSelectedRequest(int pk){
        super();
        urlString = RequestURL.AVATAR_SET_CONTAINER_SELECTED;
        addPart("pk", String.valueOf(pk));
    }
}
