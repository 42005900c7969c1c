/*
 * Tells the host which plugins this package provides, as a new list of two descriptors built on
 * each call. Both are condition triggers. Each names its plugin class and configure activity by
 * fully qualified name strings, so renaming or moving those classes needs these strings updated
 * too.
 */
package com.intel.awareness.plugin.mofd;

import com.intel.awareness.AwareHub.Plugin.IPluginCollector;
import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PluginsCollector implements IPluginCollector {
    private static final String PACKAGENAME = "com.intel.awareness.plugin.mofd";

    @Override
    public List<PluginDescriptor> collectAllPlugins() {
        List<PluginDescriptor> resList = new ArrayList<PluginDescriptor>();

        // Add your Plugin instance here.
        resList.add(new PluginDescriptor(-1,
                "Glyph Plug-in",
                PACKAGENAME,
                null,
                "com.intel.awareness.plugin.mofd.GlyphPlugin",
                "com.intel.awareness.plugin.mofd.GlyphPluginConfigureActivity",
                PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE,
                null,
                1,
                0));

        resList.add(new PluginDescriptor(-1,
                "DTW Gesture Plug-in",
                PACKAGENAME,
                null,
                "com.intel.awareness.plugin.mofd.DTWGesturePlugin",
                "com.intel.awareness.plugin.mofd.DTWGesturePluginConfigureActivity",
                PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE,
                null,
                1,
                0));

        return resList;
    }
}
