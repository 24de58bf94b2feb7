package com.example.fubaclient.bean;

/**
 * A district row of the region database (db/DBHelper), belonging to the city city_id. Its id is
 * the areaId sent with red envelope searches.
 */
public class NewArea {
    private int id;
    private String area_name;

    public NewArea(int id, String area_code, String area_name, int city_id, int del_flag) {
        this.id = id;
        this.area_name = area_name;
    }

    public int getId() {
        return id;
    }

    public String getArea_name() {
        return area_name;
    }
}
