/*
 * Builds a multipart request that posts a sound file and the account keys to the card sound URL.
 */
package com.Prirofen.Prirofen.Models.Server.Card;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Utils.Network.MultipartRequest;

import java.io.File;

/**
 * 4. 카드 음악 추가
 */
public class CardSoundUploadRequest extends MultipartRequest {

    public CardSoundUploadRequest(String aKey, String sKey, int cardPk, File sound) {
        urlString = RequestURL.CARD_SOUND_UPLOAD;
        addPart("aKey", aKey);
        addPart("sKey", sKey);
        // The card pk goes as text under the part name cardKey.
        addPart("cardKey", String.valueOf(cardPk));
        addPart("image", sound, MEDIA_TYPE_SOUND);
    }

}
