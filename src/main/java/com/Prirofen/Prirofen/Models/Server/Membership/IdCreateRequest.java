/*
 * Builds a POST to the ID create URL with id and password parts.
 */
package com.Prirofen.Prirofen.Models.Server.Membership;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class IdCreateRequest extends PostRequest {
    public IdCreateRequest(String id, String password){
        urlString = RequestURL.ID_CREATE;
        addPart("id", id);
        addPart("password", password);
    }
}
