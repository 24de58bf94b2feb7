/*
 * Stores a city's name and pinyin, set only by the constructor and read through getters.
 */
package com.example.fubaclient.constant;

/**
 * 城市: 名称和拼音(拼音的首字母用来分组和索引)
 */
public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
