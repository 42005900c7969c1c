/*
 * Checks that the collector lists exactly two descriptors, Glyph then DTW Gesture, the order
 * HostExample and the plug-in tests index by. It also checks that each named trigger and configure
 * class loads and has the expected supertype.
 */
package com.intel.awareness.plugin.mofd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import java.util.List;

import org.junit.Test;

/**
 * Runs under plain JUnit, without the Robolectric runner, so no Android application is set up.
 */
public class PluginsCollectorTest {
    @Test
    public void collectsGlyphAndDtwWhoseClassesLoad() throws Exception {
        List<PluginDescriptor> plugins = new PluginsCollector().collectAllPlugins();

        assertEquals(2, plugins.size());
        assertEquals("Glyph Plug-in", plugins.get(0).name);
        assertEquals("DTW Gesture Plug-in", plugins.get(1).name);
        for (PluginDescriptor plugin : plugins) {
            assertTrue(TriggerBase.class.isAssignableFrom(Class.forName(plugin.pluginClassName)));
            assertTrue(Activity.class.isAssignableFrom(
                    Class.forName(plugin.configureActivityClassName)));
        }
    }
}
