/*
 * Builds a POST to the login URL with accessKey and secretKey parts, the same pair of values that
 * a KeySet holds.
 */
package com.Prirofen.Prirofen.Models.Server.Member;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class MemberLoginRequest extends PostRequest {

    public MemberLoginRequest(String accessKey, String secretKey){
        urlString = RequestURL.LOGIN;
        addPart("accessKey", accessKey);
        addPart("secretKey", secretKey);
    }
}
