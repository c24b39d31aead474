/*
 * POST request to RequestURL.AVATAR_SAVE that sends the given atserString, unchanged, as the part
 * named saveJson.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class AvatarSaveRequest extends PostRequest {
    public AvatarSaveRequest(String atserString){
        super();
        urlString = RequestURL.AVATAR_SAVE;
        addPart("saveJson", atserString);
    }
}
