// Stand-in for the host app's plug-in API, which can't be had here: what a plug-in package hands the
// host so that it can list the package's plug-ins.
package com.intel.awareness.AwareHub.Plugin;

import java.util.List;

public interface IPluginCollector {
    List<PluginDescriptor> collectAllPlugins();
}
