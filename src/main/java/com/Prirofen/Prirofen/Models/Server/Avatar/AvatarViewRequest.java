/*
 * GET request that appends the user pk to RequestURL.AVATAR_GET as a path segment, so userPk 42
 * gives AVATAR_GET followed by "/42".
 */
package com.Prirofen.Prirofen.Models.Server.Avatar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.GetRequest;

//서버에 세이브된 데이터 불러오기.
public class AvatarViewRequest extends GetRequest {
    public AvatarViewRequest(int userPk) {
        super.urlString = RequestURL.AVATAR_GET + "/" + String.valueOf(userPk);
    }
}
