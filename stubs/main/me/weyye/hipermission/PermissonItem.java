// Stand-in for PermissonItem of the HiPermission library (me.weyye.hipermission), not served.
// One permission to ask for, with the name and icon the library's prompt shows for it.
package me.weyye.hipermission;

public class PermissonItem {

    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissonItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}
