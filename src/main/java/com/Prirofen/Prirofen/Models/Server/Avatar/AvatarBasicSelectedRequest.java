/*
 * POST request to RequestURL.AVATAR_BASIC_SELECTED with one part named "pk". The part carries the
 * given int as decimal text, so 12 is sent as "12".
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class AvatarBasicSelectedRequest extends PostRequest {
    public AvatarBasicSelectedRequest(int pk){
        super();
        urlString = RequestURL.AVATAR_BASIC_SELECTED;
        addPart("pk", String.valueOf(pk));
    }
}
