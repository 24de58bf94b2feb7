// Stand-in for the QQ platform of ShareSDK (not served): sharing to QQ friends and QQ sign-in, through the QQ app.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }
}
