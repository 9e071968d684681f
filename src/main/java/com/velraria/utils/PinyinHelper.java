package com.velraria.utils;

import android.icu.text.Transliterator;

/**
 * Chinese text to pinyin (lower case, no tones, no spaces), e.g. "张三" gives "zhangsan". Other
 * characters pass through.
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        // Order matters: Han-Latin gives pinyin with tone marks, Latin-ASCII strips the marks,
        // then Any-Lower lower-cases.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        // Han-Latin puts spaces between syllables; this also removes any spaces that were in the
        // input.
        return transliterator.transliterate(text).replace(" ", "");
    }
}
