/*
 * Implements a trigger that starts a gesture data looper and fires the condition handler whenever
 * a matching gesture result arrives. setParam parses a JSON parameter into two selection flags.
 * active then starts the looper with options chosen from those flags, and deActive stops it.
 * Results come back through the looper callback into itemReceived. mIsActive keeps active and
 * deActive idempotent.
 */
package com.intel.awareness.plugin.mofd;

import android.os.RemoteException;
import android.util.Log;

import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DTWGesturePlugin extends TriggerBase {

    public static final int PLUGIN_VERSION = 1;
    public static final String PARAM_KEY_VERSION = "version-key";
    public static final String PARAM_KEY_VALUE = "value";
    public static final String PARAM_KEY_NAME = "dtwgesture";
    public static final String PARAM_KEY_NAME_ADD = "dtwgs_enroll";

    public static final String PARAM_KEY_DTW_SELECTION_ONE = "selection-one";
    public static final String PARAM_KEY_DTW_SELECTION_TWO = "selection-two";

    /**
     * The two option strings differ only in classMask (1 or 2) and are passed unchanged to the
     * looper's start call.
     */
    private static final String CAC_OPTIONS_FOR_MATCH_ONE = "{\"index\":1,\"level\":1,\"mode\":4,\"classMask\":1}";
    private static final String CAC_OPTIONS_FOR_MATCH_TWO = "{\"index\":1,\"level\":1,\"mode\":4,\"classMask\":2}";

    private static final String TAG = "DTWGesturePlugin";

    private boolean mIsActive = false;
    private boolean mIsSelectionOne = false;
    private boolean mIsSelectionTwo = false;

    private String mParam = null;
    private Map<String, String> mSmap = null;

    /**
     * Created when the object is built, and reused by every active/deActive cycle.
     */
    private DataLooper mDTWGestureDataLooper = DataLooper.create("UserDefinedGesture");
    private IDataLooper.Callback mCallback = new IDataLooper.Callback() {
        @Override
        public void onStarted(IDataLooper looper) throws Exception {
        }

        @Override
        public void onStopped(IDataLooper looper) throws Exception {
        }

        @Override
        public void onError(IDataLooper looper, String reason) throws Exception {
        }

        // Each data string goes to itemReceived; the other callbacks ignore their events.
        @Override
        public void onData(IDataLooper looper, String data) throws Exception {
            itemReceived(data);
        }
    };

    public String getParam() {
        return mParam;
    }

    /**
     * The parameter is stored only if it parses. The selection flags are set during parsing, so
     * setParam has to run before active for its options to take effect.
     */
    public boolean setParam(String param) {

        if (!isParameterValid(param)) {
            return false;
        }

        mParam = param;

        Log.i(TAG, "setParam " + mParam);

        return true;
    }

    /**
     * Needs both selection keys as booleans, and reads them in order; the version key is not read.
     */
    private boolean isParameterValid(String param) {

        // {"version-key":1,"selection-one":false,"selection-two":true}
        try {
            JSONObject jsonObj = new JSONObject(param);

            mIsSelectionOne = jsonObj.getBoolean(PARAM_KEY_DTW_SELECTION_ONE);
            mIsSelectionTwo = jsonObj.getBoolean(PARAM_KEY_DTW_SELECTION_TWO);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns at once if already active. Otherwise the plugin is marked active only when the
     * looper starts without throwing.
     */
    public boolean active() {
        if (mIsActive) {
            return true;
        }

        Log.i(TAG, "active");

        if (registerDtwContextSource()) {
            registerRestart();
            mIsActive = true;
        }

        Log.i(TAG, "active done " + mIsActive);

        return mIsActive;
    }

    /**
     * Returns true when already inactive, or when stopping succeeds and the flag is cleared.
     */
    public boolean deActive() {
        Log.i(TAG, "deActive");

        if (mIsActive) {
            if (unRegisterDtwContextSource()) {
                unregisterRestart();
                mIsActive = false;
            }

            Log.i(TAG, "End of deActive");

            if (mIsActive) {
                return false;
            } else {
                return true;
            }
        } else {
            // already deactived
            return true;
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    private boolean registerDtwContextSource() {
        String options = "";

        // Selection one wins when both flags are true; when neither is true, the options string
        // stays empty.
        if (mIsSelectionOne) {
            options = CAC_OPTIONS_FOR_MATCH_ONE;
        } else if (mIsSelectionTwo) {
            options = CAC_OPTIONS_FOR_MATCH_TWO;
        }

        try {
            // mContext comes from TriggerBase; a failed start is logged and reported as false.
            mDTWGestureDataLooper.start(mContext, mCallback, options);
        } catch (Exception e) {
            Log.i(TAG, "Satrt data looper failed");
            return false;
        }
        return true;
    }

    private boolean unRegisterDtwContextSource() {
        mDTWGestureDataLooper.stop();
        return true;
    }

    /**
     * Fires only if the data has a "value" object with a string "dtwgesture" entry. For example,
     * {"value":{"dtwgesture":"x"}} triggers, while a missing key throws JSONException, which is
     * caught without triggering.
     */
    public void itemReceived(String data) throws RemoteException {

        Log.i(TAG, data);

        try {

            JSONObject jsonObj = new JSONObject(data);
            JSONObject jsonValue = jsonObj.getJSONObject(PARAM_KEY_VALUE);
            // Only triggers when the gesture entry is present
            jsonValue.getString(PARAM_KEY_NAME);

            if (mConditionHandler != null) {
                // Passes this instance's ID, so the handler can tell which trigger fired.
                mConditionHandler.handleTrigger(mInstanceID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one suffix for each flag that is set; if both are true the result is "DTWGesture One
     * Two".
     */
    public String getDescription() {
        // DTWGesture One
        // DTWGesture Two
        String description = "DTWGesture";

        if (mIsSelectionOne) {
            description += " One";
        }

        if (mIsSelectionTwo) {
            description += " Two";
        }

        return description;
    }
}
