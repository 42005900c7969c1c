// Stand-in for the sensing service's client and the device behind it, which can't be had here. A
// looper of a name, once started, gets every event that deliver() hands to that name, as the service
// would, until it is stopped. An enroll (mode 1) can't start while another looper of its name runs,
// since that one holds the templates.
package com.intel.aware.csp.datalooper.v2;

import android.content.Context;
import android.util.Log;

import com.intel.aware.csp.datalooper.IDataLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLooper implements IDataLooper {
    private static final String TAG = "DataLooper";
    private static final int MODE_ENROLL = 1;
    private static final List<DataLooper> sStarted = new CopyOnWriteArrayList<DataLooper>();

    private final String mName;
    private Callback mCallback;

    private DataLooper(String name) {
        mName = name;
    }

    // The service connection needs no set-up here.
    public static void init(Context context, int version, int flags) {
    }

    public static DataLooper create(String name) {
        return new DataLooper(name);
    }

    @Override
    public void start(Context context, Callback callback, String options) throws Exception {
        synchronized (sStarted) {
            if (isEnroll(options) && !startedOf(mName).isEmpty()) {
                throw new IllegalStateException("The " + mName + " templates are in use");
            }
            mCallback = callback;
            sStarted.add(this);
        }
        Log.i(TAG, "start " + mName + " " + options);
        callback.onStarted(this);
    }

    @Override
    public void stop() {
        if (!sStarted.remove(this)) {
            return;
        }
        Log.i(TAG, "stop " + mName);
        try {
            mCallback.onStopped(this);
        } catch (Exception e) {
            Log.e(TAG, "onStopped failed", e);
        }
    }

    /** Hands one sensed event to every started looper of the name; returns how many got it. */
    public static int deliver(String name, String data) throws Exception {
        List<DataLooper> loopers = startedOf(name);
        for (DataLooper looper : loopers) {
            looper.mCallback.onData(looper, data);
        }
        return loopers.size();
    }

    private static List<DataLooper> startedOf(String name) {
        List<DataLooper> loopers = new ArrayList<DataLooper>();
        for (DataLooper looper : sStarted) {
            if (looper.mName.equals(name)) {
                loopers.add(looper);
            }
        }
        return loopers;
    }

    private static boolean isEnroll(String options) {
        try {
            return new JSONObject(options).optInt("mode") == MODE_ENROLL;
        } catch (JSONException e) {
            return false;
        }
    }
}
