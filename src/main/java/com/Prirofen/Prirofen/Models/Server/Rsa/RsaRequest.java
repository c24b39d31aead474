/*
 * Parameterless GET request whose only setup is the fixed RequestURL.RSA address.
 */
package com.Prirofen.Prirofen.Models.Server.Rsa;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

public class RsaRequest extends GetRequest {
    public RsaRequest() {
        urlString = RequestURL.RSA;
    }
}
