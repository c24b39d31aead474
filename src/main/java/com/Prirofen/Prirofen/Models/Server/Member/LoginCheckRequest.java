/*
 * Builds a GET request to the login check URL. It sets only the URL and adds no parameters.
 */
package com.Prirofen.Prirofen.Models.Server.Member;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

public class LoginCheckRequest extends GetRequest {
    public LoginCheckRequest(){
        urlString = RequestURL.LOGIN_CHECK;
    }
}
