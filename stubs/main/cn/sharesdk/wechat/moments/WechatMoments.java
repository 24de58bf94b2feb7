// Stand-in for the WechatMoments platform of ShareSDK (not served): sharing to WeChat Moments, through the WeChat app.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, "com.tencent.mm");
    }
}
