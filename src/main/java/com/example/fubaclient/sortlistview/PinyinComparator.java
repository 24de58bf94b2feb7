package com.example.fubaclient.sortlistview;

import java.util.Comparator;

/**
 * Orders friends by section letter, A to Z, with "#" (names not starting with a Latin letter)
 * last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String a, String b) {
        boolean aHash = "#".equals(a), bHash = "#".equals(b);
        if (aHash || bHash) {
            return aHash == bHash ? 0 : (aHash ? 1 : -1);
        }
        return a.compareTo(b);
    }
}
