/*
 * Builds a POST to the member authorize URL that sends the key pair together with an id and a
 * password, four parts in all.
 */
package com.Prirofen.Prirofen.Models.Server.Membership;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class MemberAutorizeRequest extends PostRequest {
    public MemberAutorizeRequest(String accessKey, String secretKey, String id, String password){
        urlString = RequestURL.MEMBER_AUTHORIZE;
        addPart("accessKey", accessKey);
        addPart("secretKey", secretKey);
        addPart("id", id);
        addPart("password", password);
    }
}
