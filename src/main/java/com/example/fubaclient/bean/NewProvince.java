package com.example.fubaclient.bean;

/**
 * A province row of the region database (db/DBHelper): _id, province_code, province_name, del_flag.
 */
public class NewProvince {
    private int id;
    private String province_name;

    public NewProvince(int id, String province_code, String province_name, int del_flag) {
        this.id = id;
        this.province_name = province_name;
    }

    public int getId() {
        return id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
