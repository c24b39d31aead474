/*
 * Multipart upload of a profile picture: sets the URL, then adds aKey, sKey and the file under
 * "image" as PNG, in that order.
 */
package com.Prirofen.Prirofen.Models.Server.Profile;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.MultipartRequest;

import java.io.File;

public class ProfileImageUploadRequest extends MultipartRequest {

    public ProfileImageUploadRequest (String aKey, String sKey, File profileImage) {
        urlString = RequestURL.PROFILE_IMAGE_UPLOAD;

        addPart("aKey", aKey);
        addPart("sKey", sKey);
        addPart("image", profileImage, MEDIA_TYPE_PNG);
    }
}
