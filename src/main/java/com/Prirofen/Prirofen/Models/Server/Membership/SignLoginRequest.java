/*
 * Builds a POST to the sign login URL with id and password. It sends the same parts as
 * IdCreateRequest and differs only in its URL.
 */
package com.Prirofen.Prirofen.Models.Server.Membership;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class SignLoginRequest extends PostRequest {
    public SignLoginRequest(String id, String password){
        urlString = RequestURL.SIGN_LOGIN;
        addPart("id", id);
        addPart("password", password);
    }
}
