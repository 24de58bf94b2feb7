package com.example.fubaclient.sortlistview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into pinyin for sorting and searching names: "张三abc" gives "zhangsanabc".
 * Runs of Chinese characters are converted together (so a character reads as in its word),
 * without tone marks or spaces, in lower case; every other character is kept as it is.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator hanToLatin;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            int end = i;
            while (end < chs.length() && isHan(chs.charAt(end))) {
                end++;
            }
            if (end > i) {
                buffer.append(toPinyin(chs.substring(i, end)));
                i = end;
            } else {
                buffer.append(chs.charAt(i++));
            }
        }
        return buffer.toString();
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private synchronized String toPinyin(String han) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin.transliterate(han).replace(" ", "").toLowerCase();
    }
}
