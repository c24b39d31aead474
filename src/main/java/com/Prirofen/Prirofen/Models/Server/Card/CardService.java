/*
 * Declares the card calls: list cards from a cursor, fetch one by URL, upload an image or movie,
 * add text or sound to a card pk, then send or hide it.
 */
package com.Prirofen.Prirofen.Models.Server.Card;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface CardService {

    ArrayList<Card> cardList(KeySet keySet, int cursor);
    Card cardDetail(String url);

    Card cardImageUpload(KeySet keySet, byte[] image);
    Card cardImageUploadVersion10001(KeySet keySet, byte[] movie);
    /**
     * Edits to an existing card return only success or failure.
     */
    boolean cardTextAdd(KeySet keySet, int cardPk, String text);
    boolean cardSoundAdd(KeySet keySet, int cardPk, byte[] sound);
    boolean cardSoundAddVersion10001(KeySet keySet, int cardPk, byte[] sound);

    boolean sendCard(KeySet keySet, int cardPk);
    boolean hideCard(KeySet keySet, int cardPk);

}
