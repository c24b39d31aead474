/*
 * Turns the default locale into a short language code by matching its display language against
 * native language names.
 */
package com.Prirofen.Prirofen.Utils.Language;

import java.util.Locale;

public class Language {

    /**
     * getDisplayLanguage names the language in the default locale itself, so a Korean locale
     * yields "한국어" and then "ko"; Japanese gives "ja", Chinese "cn", and any other locale "en".
     */
    public static String getLanguageCode() {
        String languageCode;
        if ("한국어".equals(Locale.getDefault().getDisplayLanguage())) {
            languageCode = "ko";
        } else if ("日本語".equals(Locale.getDefault().getDisplayLanguage())) {
            languageCode = "ja";
        } else if ("中文".equals(Locale.getDefault().getDisplayLanguage())) {
            languageCode = "cn";
        }
        else {
            languageCode = "en";
        }
        return languageCode;
    }

    /**
     * Only Korean is told apart here; every other locale falls back to "en".
     */
    public static String getLanguageCodeForNotice() {
        String languageCode;
        if ("한국어".equals(Locale.getDefault().getDisplayLanguage())) {
            languageCode = "ko";
        } else {
            languageCode = "en";
        }
        return languageCode;
    }
}
