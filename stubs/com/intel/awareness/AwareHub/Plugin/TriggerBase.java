// Stand-in for the host app's plug-in API, which can't be had here: the base of a trigger plug-in. The
// host creates the trigger by its class name, hands it a context, a condition handler and its ids
// through attach(), sets a parameter and activates it.
package com.intel.awareness.AwareHub.Plugin;

import android.content.Context;

public abstract class TriggerBase {
    protected Context mContext;
    protected IConditionHandler mConditionHandler;
    protected int mSituationID;
    protected int mInstanceID;

    public void attach(Context context, IConditionHandler handler, int situationId, int instanceId) {
        mContext = context;
        mConditionHandler = handler;
        mSituationID = situationId;
        mInstanceID = instanceId;
    }

    // The host restarts registered triggers after it restarts itself; it never does here.
    protected void registerRestart() {
    }

    protected void unregisterRestart() {
    }

    public abstract boolean setParam(String param);

    public abstract String getParam();

    public abstract String getDescription();

    public abstract boolean active();

    public abstract boolean deActive();

    public abstract boolean isActive();
}
