/*
 * Plain data holder for one friend row in the letter-sorted list. It holds the name and avatar URL
 * shown by the adapter and sortLetters for grouping and ordering. It also keeps two ids and a
 * phone number with the row.
 */
package com.example.fubaclient.sortlistview;

/**
 * One friend in the sorted friend list, with the letter of the section it is listed under.
 */
public class SortModel {
    private String name;
    /**
     * Read by the comparator and the adapter; it must be non-null and non-empty, since the adapter
     * takes its first character to pick the section.
     */
    private String sortLetters;
    private int leyouId;
    private String imgURL;
    private String userPhone;
    private int userReceiveId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getLeyouId() {
        return leyouId;
    }

    public void setLeyouId(int leyouId) {
        this.leyouId = leyouId;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserReceiveId() {
        return userReceiveId;
    }

    public void setUserReceiveId(int userReceiveId) {
        this.userReceiveId = userReceiveId;
    }
}
