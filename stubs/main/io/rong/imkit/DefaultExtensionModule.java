// Stand-in for DefaultExtensionModule of the RongCloud IM kit (not served): gives the entries of the
// "+" panel of the conversation input bar. Register a subclass with RongExtensionManager to change them.
package io.rong.imkit;

import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule {

    /** A new list on each call, which the caller may change. */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        modules.add(new ImagePlugin());
        modules.add(new CombineLocationPlugin());
        return modules;
    }
}
