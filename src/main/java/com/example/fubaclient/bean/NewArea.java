package com.example.fubaclient.bean;

/**
 * A district row of the region database (db/DBHelper), belonging to the city city_id. Its id is
 * the areaId sent with red envelope searches.
 */
public class NewArea {
    private int id;
    private String area_code;
    private String area_name;
    private int city_id;
    private int del_flag;

    public NewArea(int id, String area_code, String area_name, int city_id, int del_flag) {
        this.id = id;
        this.area_code = area_code;
        this.area_name = area_name;
        this.city_id = city_id;
        this.del_flag = del_flag;
    }

    public int getId() {
        return id;
    }

    public String getArea_name() {
        return area_name;
    }
}
