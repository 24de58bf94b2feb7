/*
 * Holds location data as mutable static fields shared across the process: located city, province,
 * area, address and accuracy, plus coordinates kept as strings that start at "0.0".
 */
package com.example.fubaclient.constant;

/**
 * 百度城市获取
 */
public class CityConstant {

    /** 百度地图城市 */
    public static String CITY_BAIDU;

    public static String CITY_SELECT;

    /** 百度地图省份 */
    public static String PROVINCE_BAIDU;

    /** 百度地图地区 */
    public static String AREA_BAIDU;

    /** 经度 */
    public static String MAPX_BAIDU = "0.0";

    /** 纬度 */
    public static String MAPY_BAIDU = "0.0";

    /** 手动选择经度 */
    public static String MAPX_SELECT = "0.0";

    /** 手动选择纬度 */
    public static String MAPY_SELECT = "0.0";

    /** 地址 */
    public static String ADDRES_BAIDU = "";

    /** 街道 */
    public static String STREET_BAIDU = "";

    /** 定位精度 */
    public static float ACCR_RADIUS;

    /** 具体位置的描述(xx市xx区xx街道,而不带其他多余的信息) */
    public static String locationDescribe;

    /**
     * Defaults to false until code assigns it.
     */
    public static boolean isSelectCity;

}
