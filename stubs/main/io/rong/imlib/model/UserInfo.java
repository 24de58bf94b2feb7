// Stand-in for UserInfo of the RongCloud IM SDK (not served): the name shown for a user id (the portrait is
// taken as the SDK takes it; nothing here shows one).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
