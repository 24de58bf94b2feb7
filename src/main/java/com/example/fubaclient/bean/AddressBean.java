/*
 * Holds a flat set of public mutable fields, each given a default at construction so no String
 * field starts out null.
 */
package com.example.fubaclient.bean;

public class AddressBean {
    public String leyouId = "1";
    public String leeter = "";
    public String name = "";
    public String userReceiveId = "0";
    public String nikeName = "";
    public String note = "";
    public String headImage= "";
    public String phone= "";
    public int type= 0;
    public boolean isLeYou=false;

    public AddressBean() {
    }

}
