package com.bralevo.newcontact;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by section letter (A-Z, then "#"), then by pinyin and name.
 */
public class PinyinComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
        // Section letter first, matching the SideBar order A-Z then "#".
        int byLetter = Integer.compare(rank(o1.sortLetters), rank(o2.sortLetters));
        if (byLetter != 0) {
            return byLetter;
        }
        // Null pinyin or name counts as "", which sorts before any text; String.compareTo compares
        // UTF-16 codes, not locale order.
        int byPinyin = text(o1.pinyin).compareTo(text(o2.pinyin));
        if (byPinyin != 0) {
            return byPinyin;
        }
        return text(o1.name).compareTo(text(o2.name));
    }

    // 'A'..'Z' keep their order, anything else ("#") comes after them
    private static int rank(String letters) {
        if (letters != null && letters.length() > 0) {
            // Upper-cased so "b" sorts with "B".
            char c = Character.toUpperCase(letters.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                // The char code itself, 'A' = 65 to 'Z' = 90; everything else gets 91 and sorts
                // after them.
                return c;
            }
        }
        return 'Z' + 1;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
