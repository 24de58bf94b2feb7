package com.example.fubaclient.sortlistview;

import com.example.fubaclient.bean.AddressBean;

import java.util.Comparator;

/**
 * Orders phone contacts by section letter, A to Z, with "#" last.
 */
public class PinyinAddressComparator implements Comparator<AddressBean> {

    @Override
    public int compare(AddressBean o1, AddressBean o2) {
        return PinyinComparator.compareLetters(o1.leeter, o2.leeter);
    }
}
