/*
 * Trigger plugin that fires when a chosen drawn glyph is recognised. setParam stores the target
 * glyph name from a JSON parameter; active starts the "Glyph" data looper and marks the plugin
 * running, and deActive stops it. Each looper reading has its numeric prox_gesture code rewritten
 * into a glyph name before reaching itemReceived. There the name is compared with the target; on a
 * match the matching mIndex value is posted to the condition handler and the trigger fires.
 */
package com.intel.awareness.plugin.mofd;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GlyphPlugin extends TriggerBase {
    public static final int PLUGIN_VERSION = 1;
    public static final String PARAM_KEY_VERSION = "version";
    public static final String PARAM_KEY_VALUE = "value";
    private static final String TAG = "GlyphPlugin";
    private static final String JSON_KEY = "value";

    private boolean mIsRunning = false;
    private String mParam = null;
    private String mGlyph;

    /**
     * Matched by position against GlyphPluginConfigureActivity.sIndex in itemReceived; the entry
     * here at the glyph's position there is the value posted.
     */
    public String[] mIndex = {Constants.VALUE_GLYPH_ZERO, Constants.VALUE_GLYPH_ONE,
                      Constants.VALUE_GLYPH_TWO, Constants.VALUE_GLYPH_THREE,
                      Constants.VALUE_GLYPH_FOUR, Constants.VALUE_GLYPH_FIVE,
                      Constants.VALUE_GLYPH_SIX, Constants.VALUE_GLYPH_SEVEN,
                      Constants.VALUE_GLYPH_EIGHT, Constants.VALUE_GLYPH_NINE,
                      Constants.VALUE_GLYPH_A, Constants.VALUE_GLYPH_B,
                      Constants.VALUE_GLYPH_C, Constants.VALUE_GLYPH_D,
                      Constants.VALUE_GLYPH_E, Constants.VALUE_GLYPH_F };

    private DataLooper mGestureHMMDataLooper = DataLooper.create("Glyph");

    public boolean active() {
        // Repeated calls while running do nothing; a failed start leaves mIsRunning false so a
        // later call retries.
        if (!mIsRunning) {
            Log.i(TAG, "active");
            if (registerGestureContextSource()) {
                registerRestart();
                mIsRunning = true;
            }

            Log.i(TAG, "Running " + mIsRunning);
        }

        return mIsRunning;
    }

    public boolean deActive() {
        Log.i(TAG, "DeActive");
        if (mIsRunning) {
            if (unRegisterGestureContextSource()) {
                unregisterRestart();
                mIsRunning = false;
            }
            // Returns false only when the plugin is still marked running after the stop attempt.
            if (mIsRunning) {
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    public String getParam() {
        return mParam;
    }

    public String getDescription() {
        Log.i(TAG, "getDescription " + mGlyph);
        return mGlyph;
    }

    public boolean isActive() {
        return mIsRunning;
    }

    /**
     * mGlyph and mParam change together and only when the parameter parses and has a value string;
     * otherwise the previous target stays.
     */
    public boolean setParam(String param) {
        if (param == null || param.isEmpty()) {
            return false;
        }

        Log.i(TAG, "setParam " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);

            mGlyph = jsonObject.getString(PARAM_KEY_VALUE);
            mParam = param;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        return false;
    }

    private IDataLooper.Callback mCallback = new IDataLooper.Callback() {
        @Override
        public void onStarted(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onStopped(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onError(IDataLooper dataLooper, String error) throws Exception {
        }

        @Override
        public void onData(IDataLooper dataLooper, String data) throws Exception {
            JsonParser parser = new JsonParser();
            JsonObject jdata = parser.parse(data).getAsJsonObject();

            // The code indexes svals directly, so it must lie in 0..16; for example 1 becomes
            // NumberOne and 10 becomes NumberZero.
            int ival = jdata.get(JSON_KEY).getAsJsonObject().get("prox_gesture").getAsInt();
            String[] svals = {
                "None", "NumberOne", "NumberTwo", "NumberThree", "NumberFour",
                "NumberFive", "NumberSix", "NumberSeven", "NumberEight", "NumberNine", "NumberZero",
                "LetterA", "LetterB", "LetterC", "LetterD", "LetterE", "LetterF"
            };

            // Replaces the nested value object with the glyph name, giving the flat shape with a
            // value string that itemReceived reads.
            jdata.remove(JSON_KEY);
            jdata.add(JSON_KEY, new JsonPrimitive(svals[ival]));

            itemReceived(jdata.toString());
        }
    };
    private boolean registerGestureContextSource() {
        String options = "{\"classMask\":65535}";
        try{
            // A start failure is logged and reported as false, so active keeps the plugin marked
            // as stopped.
            mGestureHMMDataLooper.start(mContext, mCallback, options);
        } catch (Exception e){
        Log.i(TAG, "Satrt data looper failed");
        return false;
        }

        return true;
    }

    private boolean unRegisterGestureContextSource() {
        mGestureHMMDataLooper.stop();
        return true;
    }

    void postData(String data) {
        Log.i(TAG, "PostData " + data);

        Bundle bundle = new Bundle();
        bundle.putString("key_mime_type", Constants.MIME_TYPE_GLYPH);
        bundle.putString("key_value", data);

        // Without an attached condition handler the bundle is built but not delivered.
        if (mConditionHandler != null) {
            mConditionHandler.postData(bundle, mSituationID, mInstanceID);
        }
    }

    public void itemReceived(String eventValue) throws RemoteException {
        Log.i(TAG, "itemReceived " + eventValue);
        if (eventValue == null) {
            return;
        }

        try {
            JSONObject jEventValue = new JSONObject(eventValue);
            String glyph = jEventValue.getString(JSON_KEY);
            // Trimmed before comparison so surrounding whitespace in the reading does not block a
            // match with mGlyph.
            glyph = glyph.trim();

            if (glyph.equals(mGlyph)) {
                // position ends as the index of the first equal entry in sIndex. For example, a
                // glyph that is the third entry there gives position 2, and mIndex[2],
                // VALUE_GLYPH_TWO, is posted.
                int position = 0;
                for(String x:GlyphPluginConfigureActivity.sIndex) {
                        if (x.equals(glyph)) {
                            break;
                        }
                    position++;
                }
                postData(mIndex[position]);
                // The trigger fires after the data is posted, and only for readings that match the
                // configured glyph.
                if (mConditionHandler != null) {
                    mConditionHandler.handleTrigger(mInstanceID);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
