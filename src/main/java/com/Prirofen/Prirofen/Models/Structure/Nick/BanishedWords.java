/*
 * Rejects a value that equals any word on a fixed three-entry list, comparing without regard to
 * case.
 */
package com.Prirofen.Prirofen.Models.Structure.Nick;

import java.util.ArrayList;

public class BanishedWords {

    public ArrayList<String> banishedWords;

    public BanishedWords() {

        banishedWords = new ArrayList<String>();

        banishedWords.add("예시키즈");
        banishedWords.add("EXAMPLEKIDS");
        banishedWords.add("examplekids");
    }

    /**
     * Returns true when value matches no listed word and false on the first match; only
     * whole-string equality counts, so a value that merely contains a listed word passes, and a
     * null value throws.
     */
    public boolean checkVerification(String value) {
        boolean bReturn = true;

        for (int i = 0; i < banishedWords.size(); i++) {
            if (value.equalsIgnoreCase(banishedWords.get(i))) {
                bReturn = false;
                break;
            }
        }

        return bReturn;
    }
}
