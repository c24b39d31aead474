/*
 * Builds a POST to the ID check URL carrying a single id part.
 */
package com.Prirofen.Prirofen.Models.Server.Membership;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class IdCheckRequest extends PostRequest {
    public IdCheckRequest(String id){
        urlString = RequestURL.ID_CHECK;
        addPart("id", id);
    }
}
