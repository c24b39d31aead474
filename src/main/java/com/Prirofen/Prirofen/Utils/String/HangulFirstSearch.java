/*
 * Tries the word at every start position of the text and compares it character by character. Two
 * characters match when they are equal ignoring case. They also match when the word's character is
 * one of the 19 initial consonants and the text's character is a precomposed syllable starting
 * with it. A full syllable in the word must appear exactly in the text.
 */
package com.Prirofen.Prirofen.Utils.String;

/**
 * Finds a search word in a name, where a Hangul initial consonant in the word (ㄱ, ㄴ, ...) also
 * matches any syllable that starts with it, so "ㅎㄱ" finds "한글".
 */
public class HangulFirstSearch {

    private static final char HANGUL_BEGIN = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    // Syllables per initial consonant: 21 vowels x 28 finals.
    private static final int SYLLABLES_PER_INITIAL = 588;

    private static final char[] INITIALS = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    /**
     * True when the word occurs anywhere in the text, letters compared without case.
     */
    public static boolean matchString(String text, String word) {
        if (text == null || word == null) {
            return false;
        }

        // An empty word fits at position 0 and is always found, even in an empty text; a word
        // longer than the text makes last negative, so the loop never runs and the result is
        // false.
        int last = text.length() - word.length();
        for (int start = 0; start <= last; start++) {
            int i = 0;
            while (i < word.length() && matchChar(text.charAt(start + i), word.charAt(i))) {
                i++;
            }
            if (i == word.length()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchChar(char c, char w) {
        if (Character.toLowerCase(c) == Character.toLowerCase(w)) {
            return true;
        }
        // Syllables are ordered by initial consonant, so the index is the offset divided by 588: 한
        // (U+D55C) is offset 10588, 10588 / 588 = 18, ㅎ; 글 (U+AE00) is offset 512, index 0, ㄱ.
        return isInitial(w) && c >= HANGUL_BEGIN && c <= HANGUL_END
                && INITIALS[(c - HANGUL_BEGIN) / SYLLABLES_PER_INITIAL] == w;
    }

    private static boolean isInitial(char c) {
        for (char initial : INITIALS) {
            if (initial == c) {
                return true;
            }
        }
        return false;
    }
}
