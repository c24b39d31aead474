/*
 * Multipart upload of a profile sound with the same layout as the profile image upload: aKey and
 * sKey first, then the file, still under the part name "image" but typed MEDIA_TYPE_SOUND.
 */
package com.Prirofen.Prirofen.Models.Server.Profile;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.MultipartRequest;

import java.io.File;

public class ProfileSoundUploadRequest extends MultipartRequest {

    public ProfileSoundUploadRequest(String aKey, String sKey, File profileSound) {
        urlString = RequestURL.PROFILE_SOUND_UPLOAD;

        addPart("aKey", aKey);
        addPart("sKey", sKey);
        addPart("image", profileSound, MEDIA_TYPE_SOUND);
    }
}
