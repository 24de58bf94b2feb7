package com.example.fubaclient.bean;

/**
 * A city row of the region database (db/DBHelper), belonging to the province province_id.
 */
public class NewCity {
    private int id;
    private String city_code;
    private String city_name;
    private int province_id;
    private int del_flag;

    public NewCity(int id, String city_code, String city_name, int province_id, int del_flag) {
        this.id = id;
        this.city_code = city_code;
        this.city_name = city_name;
        this.province_id = province_id;
        this.del_flag = del_flag;
    }

    public int getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
