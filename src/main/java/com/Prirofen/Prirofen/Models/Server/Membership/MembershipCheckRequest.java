/*
 * Builds a POST to the member check URL with the access and secret keys. It sends the same parts
 * as MemberLoginRequest, but to a different URL.
 */
package com.Prirofen.Prirofen.Models.Server.Membership;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class MembershipCheckRequest extends PostRequest {
    public MembershipCheckRequest(String accessKey, String secretKey){
        urlString = RequestURL.MEMBER_CHECK;
        addPart("accessKey", accessKey);
        addPart("secretKey", secretKey);
    }
}
