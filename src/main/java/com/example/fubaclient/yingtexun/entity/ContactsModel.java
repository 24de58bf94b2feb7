/*
 * Holds one phone book contact as three plain strings: name, number and index label. Nothing is
 * checked when they are set, so any of them stays null until its setter runs.
 */
package com.example.fubaclient.yingtexun.entity;

/**
 * One phone book contact; phonebook_label is its index letter ("A", "#").
 */
public class ContactsModel {
    private String name;
    private String phone;
    private String phonebook_label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhonebook_label() {
        return phonebook_label;
    }

    public void setPhonebook_label(String phonebook_label) {
        this.phonebook_label = phonebook_label;
    }
}
