// Stand-in for PermissonItem of the HiPermission library (me.weyye.hipermission), not served.
// One permission to ask for (the name and icon of the library's prompt are not shown here).
package me.weyye.hipermission;

public class PermissonItem {

    public String Permission;

    public PermissonItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
    }
}
