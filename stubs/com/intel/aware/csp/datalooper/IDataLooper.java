// Stand-in for the sensing service's client, which can't be had here: a looper that streams one kind
// of sensed data to its callback while started.
package com.intel.aware.csp.datalooper;

import android.content.Context;

public interface IDataLooper {
    interface Callback {
        void onStarted(IDataLooper dataLooper) throws Exception;

        void onStopped(IDataLooper dataLooper) throws Exception;

        void onError(IDataLooper dataLooper, String error) throws Exception;

        void onData(IDataLooper dataLooper, String data) throws Exception;
    }

    void start(Context context, Callback callback, String options) throws Exception;

    void stop();
}
