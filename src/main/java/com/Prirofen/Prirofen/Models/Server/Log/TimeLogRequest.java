/*
 * Builds a POST to the time log URL with method, network and usedTime parts. The int time is
 * turned into text with String.valueOf.
 */
package com.Prirofen.Prirofen.Models.Server.Log;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.PostRequest;

public class TimeLogRequest extends PostRequest {
    public TimeLogRequest(String method, String network, int time){
        urlString = RequestURL.TIME_LOG;
        addPart("method", method);
        addPart("network", network);
        addPart("usedTime", String.valueOf(time));
    }


}
