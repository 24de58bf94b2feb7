// Stand-in for the Wechat platform of ShareSDK (not served): sharing to WeChat friends and WeChat sign-in, through the WeChat app.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "com.tencent.mm");
    }
}
