/*
 * Multipart upload of a cover image: sets the target URL, then adds the file as form part "image"
 * typed as PNG, with no aKey or sKey parts.
 */
package com.Prirofen.Prirofen.Models.Server.Profile;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.MultipartRequest;

import java.io.File;

public class ProfileCoverImageUploadRequest extends MultipartRequest {
    public ProfileCoverImageUploadRequest(File profileCoverImage) {
        urlString = RequestURL.PROFILE_COVER_UPLOAD;
        addFormDataPart("image", profileCoverImage, MEDIA_TYPE_PNG);
    }
}
