/*
 * Maps a name to a section label: a leading ASCII letter gives that letter upper-cased, a leading
 * "1" gives "热门", and anything else, including null or empty, gives "定位".
 */
package com.example.fubaclient.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtils {


    public static String getFirstLetter(String name) {
        String firstLetter;
        if (TextUtils.isEmpty(name)) {
            return "定位";
        }
        firstLetter = name.substring(0, 1);
        // Only the first character is tested, so "beijing" yields "B".
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        Matcher match = p.matcher(firstLetter);
        if (match.matches()) {
            return firstLetter.toUpperCase();
        } else if ("0".equals(firstLetter)) {
            return "定位";
        } else if ("1".equals(firstLetter)) {
            return "热门";
        } else {
            return "定位";
        }

    }


}
