/*
 * Builds a multipart upload of one exhibition picture to the RequestURL.EXHIBITION_PICTURE_UPLOAD
 * address. Both constructors set that URL, then add the aKey and sKey strings, the exhibition key
 * as text and the file as a PNG part named image; the second constructor also adds consent, name,
 * email and phone parts.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.MultipartRequest;

import java.io.File;

public class ExhibitionPictureUploadRequest extends MultipartRequest {

    // base type
    public ExhibitionPictureUploadRequest(String aKey, String sKey, int exhibitionKey, File attachment) {
        urlString = RequestURL.EXHIBITION_PICTURE_UPLOAD;

        this.addPart("aKey", aKey);
        this.addPart("sKey", sKey);
        this.addPart("exhibitionKey", String.valueOf(exhibitionKey));

        this.addPart("image", attachment, MEDIA_TYPE_PNG);
    }

    public ExhibitionPictureUploadRequest(String aKey, String sKey, int exhibitionKey, File attachment, int consent, String name, String email, String phone) {
        urlString = RequestURL.EXHIBITION_PICTURE_UPLOAD;

        this.addPart("aKey", aKey);
        this.addPart("sKey", sKey);
        this.addPart("exhibitionKey", String.valueOf(exhibitionKey));

        this.addPart("image", attachment, MEDIA_TYPE_PNG);
        // Int values go out as decimal text through String.valueOf, so a consent of 1 becomes the
        // part value "1", just as the exhibition key does.
        this.addPart("consent", String.valueOf(consent));
        this.addPart("name", name);
        this.addPart("email", email);
        this.addPart("phone", phone);
    }
}
