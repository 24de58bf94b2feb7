/*
 * Checks whether a string is a well-formed mainland ID number. validateCard trims and upper-cases
 * the input, so a lowercase check letter passes, and routes by length. Both forms need a known
 * province code and a real birth date from isBirthday; the 18-digit form also needs the weighted
 * check character in validate18.
 */
package com.example.fubaclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号码校验: 15位(旧)或18位, 省份代码, 出生日期, 18位的校验码
 */
public class IdcardUtils {

    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean validateCard(String idCard) {
        if (idCard == null) return false;
        String card = idCard.trim().toUpperCase();
        if (card.length() == 18) {
            return validate18(card);
        }
        if (card.length() == 15) {
            // The old form holds a two-digit year: digits 6 to 11 are yyMMdd and are read as 19yy.
            return card.matches("\\d{15}") && PROVINCES.contains(card.substring(0, 2))
                    && isBirthday("19" + card.substring(6, 12));
        }
        return false;
    }

    private static boolean validate18(String card) {
        if (!card.matches("\\d{17}[\\dX]")) return false;
        if (!PROVINCES.contains(card.substring(0, 2)) || !isBirthday(card.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
        // expected last character. For example, a sum of 35 gives 35 % 11 = 2, which selects 'X'.
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    /** yyyyMMdd 是真实存在且不晚于今天的日期 */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
