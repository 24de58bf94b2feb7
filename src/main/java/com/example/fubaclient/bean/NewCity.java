package com.example.fubaclient.bean;

/**
 * A city row of the region database (db/DBHelper), belonging to the province province_id.
 */
public class NewCity {
    private int id;
    private String city_name;

    public NewCity(int id, String city_code, String city_name, int province_id, int del_flag) {
        this.id = id;
        this.city_name = city_name;
    }

    public int getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
