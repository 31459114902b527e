package com.bralevo.activity.contact;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Turns Chinese characters into pinyin (without tones), for sorting and searching contacts.
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
        // android.icu's Transliterator exists only from API 29; below that, or when the rule fails
        // to load, transliterator stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException e) {
                transliterator = null;
            }
        }
    }

    /**
     * The pinyin of each character, separated by spaces ("张三" gives "zhang san"); other
     * characters are kept as they are.
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        if (transliterator == null) {
            // Without a transliterator Chinese text comes back unchanged, only lowercased, so
            // getSortLetter files such names under "#".
            return chs.toLowerCase();
        }
        return transliterator.transliterate(chs).trim();
    }

    /**
     * The first letter of the pinyin in upper case, or "#" when it is not a letter A-Z.
     */
    public String getSortLetter(String chs) {
        String selling = getSelling(chs);
        if (selling.length() > 0) {
            // Upper-cased so "z" and "Z" fall into the same section.
            char first = Character.toUpperCase(selling.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
