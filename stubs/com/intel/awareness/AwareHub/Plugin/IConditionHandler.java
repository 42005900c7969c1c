// Stand-in for the host app's plug-in API, which can't be had here: the host's side of a condition,
// told when a trigger fires and handed the data that a trigger posts.
package com.intel.awareness.AwareHub.Plugin;

import android.os.Bundle;
import android.os.RemoteException;

public interface IConditionHandler {
    void handleTrigger(int instanceId) throws RemoteException;

    void postData(Bundle data, int situationId, int instanceId);
}
