package com.example.chaoyun.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The index letter of a name for the contact and city lists: the upper-case first letter of its
 * first character, or of that character's pinyin for a Chinese character; '#' for anything else
 * (digits, symbols, an empty name), which the lists sort last.
 */
public class HeadLetterUtils {

    public static char getHeadLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return '#';
        }
        char first = name.charAt(0);
        // pinyin4j gives every reading of a character ("zhong4", "chong2" for 重); the first one
        // listed is taken.
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(first);
        if (readings != null && readings.length > 0) {
            first = readings[0].charAt(0);
        }
        char letter = Character.toUpperCase(first);
        return letter >= 'A' && letter <= 'Z' ? letter : '#';
    }
}
