package com.example.fubaclient.utils;

public interface PermissionRequestListner {
    /**
     * 权限同意
     * @param permissionName
     * @param requestCode
     */
    void permissionGrand(String permissionName,int requestCode);

    /**
     * 权限被拒绝
     * @param permissionName
     * @param requestCode
     */
    public void permissionDeny(String permissionName,int requestCode);

}
