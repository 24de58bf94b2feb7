// Stand-in for PermissionCallback of the HiPermission library (me.weyye.hipermission), not served.
package me.weyye.hipermission;

public interface PermissionCallback {

    /** The request ended without an answer (there was no screen to ask on). */
    void onClose();

    /** Every asked permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
