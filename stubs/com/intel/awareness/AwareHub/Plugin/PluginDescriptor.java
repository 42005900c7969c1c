// Stand-in for the host app's plug-in API, which can't be had here: one plug-in as a package lists it.
// The host creates the trigger and opens the configure activity by the class names kept here.
package com.intel.awareness.AwareHub.Plugin;

public class PluginDescriptor {
    public static final class TYPE {
        public static final class CONDITION {
            public static final class TRIGGER {
                public static final int VALUE = 1;
            }
        }
    }

    public final String name;
    public final String pluginClassName;
    public final String configureActivityClassName;

    public PluginDescriptor(int id, String name, String packageName, String icon,
            String pluginClassName, String configureActivityClassName, int type, String param,
            int version, int flags) {
        this.name = name;
        this.pluginClassName = pluginClassName;
        this.configureActivityClassName = configureActivityClassName;
    }
}
