/*
 * Runs once per process before any screen. It stores the application context and itself in statics
 * for code that has no Context. It then starts push, registers the custom red envelope message
 * type and its renderer with RongIM, swaps in the custom input bar extension, and starts location.
 * getContextObject and getMyAppInstance return null until onCreate has run.
 */
package com.example.fubaclient.app;

import android.app.Application;
import android.content.Context;

import com.example.fubaclient.rongcould.CustomizeMessageItemProvider;
import com.example.fubaclient.rongcould.MyExtensionModule;
import com.example.fubaclient.rongcould.NewCustomizeMessage;
import com.example.fubaclient.utils.LocationService;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

/**
 * 应用入口: 保存全局的 Context, 初始化推送和融云, 并开始定位。
 * 定位结果写入 CityConstant, 成功后 locationIsSuccess 为 true。
 */
public class MyApplication extends Application {

    private static Context context;
    private static MyApplication instance;

    /** 定位服务, 选择城市页面会停止后重新开始定位 */
    public LocationService locationService;
    /** 是否已经定位成功 */
    public volatile boolean locationIsSuccess;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;

        // 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // 融云: 红包消息及其显示, 聊天输入栏的自定义插件(红包, 图片, 位置)
        RongIM.registerMessageType(NewCustomizeMessage.class);
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
        setMyExtensionModule();

        // 定位: 监听位置变化, 并先用最近一次的位置
        locationService = new LocationService(this);
        locationService.start();
        locationService.reqestLication();
    }

    /** 用 MyExtensionModule 代替默认的输入栏扩展 */
    private void setMyExtensionModule() {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // Every registered module that is not a MyExtensionModule is removed before the new one is
        // added, so the chat input bar shows the custom plugins instead of the default ones.
        for (DefaultExtensionModule module : manager.getExtensionModules()) {
            if (!(module instanceof MyExtensionModule)) {
                manager.unregisterExtensionModule(module);
            }
        }
        manager.registerExtensionModule(new MyExtensionModule());
    }

    public static Context getContextObject() {
        return context;
    }

    public static MyApplication getMyAppInstance() {
        return instance;
    }
}
