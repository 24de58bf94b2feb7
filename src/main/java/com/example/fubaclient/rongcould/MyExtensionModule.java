/*
 * Replaces RongIM's default input-bar plugins with three of its own: red packet, image and
 * combined location, in that order.
 */
package com.example.fubaclient.rongcould;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 自定义输入栏
 */
public class MyExtensionModule extends DefaultExtensionModule {

    /**
     * 重写父类的方法,自定义添加其他的功能
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        // The parent's list is emptied for every conversation type, so only the three plugins
        // added below are shown.
        pluginModules.clear();
        //自定义的红包名称
        RedPlugin redPlugin = new RedPlugin();
        //自定义的相册的名称
        ImagePlugin photoPlugin = new ImagePlugin();
        CombineLocationPlugin locationPlugin = new CombineLocationPlugin();
        pluginModules.add(redPlugin);
        pluginModules.add(photoPlugin);
        pluginModules.add(locationPlugin);

        return pluginModules;
    }
}
