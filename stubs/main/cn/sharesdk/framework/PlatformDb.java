// Stand-in for PlatformDb of the ShareSDK framework (not served): the signed-in account of a
// platform. No sign-in can happen here, so it holds no account and every field is null.
package cn.sharesdk.framework;

public class PlatformDb {

    public String exportData() {
        return "{}";
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
