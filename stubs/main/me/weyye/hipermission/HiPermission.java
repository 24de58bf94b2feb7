// Stand-in for HiPermission of the HiPermission library (me.weyye.hipermission), not served.
// Asks the platform for the permissions that are not granted yet, through a headless fragment of
// the calling FragmentActivity, and reports each answer to the callback (position = index in the
// asked list); onFinish follows when all of them are granted.
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private final Context context;
    private String title;
    private String msg;
    private List<PermissonItem> permissions;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The title and msg are kept but never shown here; the library shows them in its own dialog
     * before asking.
     */
    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissonItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            callback.onGuarantee(permission, 0);
        } else {
            ask(new String[]{permission}, callback);
        }
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> all = new ArrayList<String>();
        boolean granted = true;
        if (permissions != null) {
            for (PermissonItem item : permissions) {
                all.add(item.Permission);
                granted &= checkPermission(context, item.Permission);
            }
        }
        if (granted) {
            callback.onFinish();
        } else {
            ask(all.toArray(new String[0]), callback);
        }
    }

    private void ask(String[] perms, PermissionCallback callback) {
        // Without a FragmentActivity this stub asks nothing and calls onClose, while the library
        // asks through an activity of its own started from the context.
        if (!(context instanceof FragmentActivity)) {
            callback.onClose();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.perms = perms;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "hipermission").commitAllowingStateLoss();
    }

    /** Headless fragment that makes the request once added and hands back the answers. */
    public static class RequestFragment extends Fragment {
        String[] perms;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> missing = new ArrayList<String>();
            for (String p : perms) {
                if (!checkPermission(getActivity(), p)) missing.add(p);
            }
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean all = true;
            for (int i = 0; i < permissions.length; i++) {
                int position = 0;
                while (position < perms.length && !perms[position].equals(permissions[i])) position++;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], position);
                } else {
                    all = false;
                    callback.onDeny(permissions[i], position);
                }
            }
            if (all && permissions.length > 0) callback.onFinish();
            else if (permissions.length == 0) callback.onClose();
        }
    }
}
