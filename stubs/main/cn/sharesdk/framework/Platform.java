// Stand-in for Platform of the ShareSDK framework (not served; sharing to and signing in with
// QQ/WeChat go through those apps and their servers, which can't be had here). isClientValid asks
// the package manager whether the platform's app is installed. share and showUser report, on the
// main thread, an error when it is not installed, else a cancel (the other app can't answer back here).
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        try {
            ShareSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Only the platform app's own sign-in exists here, so the setting changes nothing. */
    public void SSOSetting(boolean disabled) {
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
    }

    private void report(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final boolean installed = isClientValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    l.onCancel(Platform.this, action);
                } else {
                    l.onError(Platform.this, action, new IllegalStateException(name + " client is not installed"));
                }
            }
        });
    }

    /** What to share; kept as given. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
        }
    }
}
