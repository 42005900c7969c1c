/*
 * Provides a configuration screen for choosing which enrolled gesture, one or two, the trigger
 * should match, and for starting enrollment. uiUpdate decodes the stored gesture images from
 * shared preferences and fills the spinner with the choices that exist. It also preselects the
 * choice from any parameter passed in. onResume repeats that refresh so newly enrolled gestures
 * appear. addAction turns the chosen item into the JSON parameter that DTWGesturePlugin.setParam
 * parses, and returns it in the result intent.
 */
package com.intel.awareness.plugin.mofd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DTWGesturePluginConfigureActivity extends Activity {
    private static final String TAG = "DTWGesturePlugin";

    private Spinner mSpinnerForChoose = null;
    private ImageView mDisplayImage = null;
    private Drawable mImgOne = null;
    private Drawable mImgTwo = null;
    private TextView mTVNogesture = null;
    private static final int VERSION = 1;

    private Intent mIntent = null;

    /**
     * Static and assigned in onCreate; getGestureDrawable reads it, so onCreate must run before
     * any image lookup.
     */
    static private SharedPreferences sPreferences = null;

    private TextView mTVEnrollGesture = null;
    private TextView mAddCondition = null;
    private TextView mCancel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtw_gesture_main);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        sPreferences = getSharedPreferences(Constants.PREFS_NAME, Activity.MODE_PRIVATE);

        mTVEnrollGesture = findViewById(R.id.tx_enroll_gesture);
        mSpinnerForChoose = findViewById(R.id.sp_choose_state);
        mDisplayImage = findViewById(R.id.im_selected_gesture);
        mTVNogesture = findViewById(R.id.tv_title_no_gesture_enrolled);
        mAddCondition = findViewById(R.id.add_state_condition);
        mCancel = findViewById(R.id.cancal_state_condition);
        mIntent = getIntent();

        // If any view is missing from the layout, onCreate returns before uiUpdate and before any
        // listeners are attached.
        if (mTVEnrollGesture == null || mSpinnerForChoose == null || mDisplayImage == null ||
                mTVNogesture == null || mAddCondition == null || mCancel == null) {
            return;
        }

        // onResume also calls uiUpdate, so on first launch the spinner is built twice in a row.
        uiUpdate();

        mSpinnerForChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, parent.getSelectedItem().toString());
                // Matches by label text. Item 1 shows image one and item 2 shows image two, each
                // only if that image decoded.
                if (parent.getSelectedItem().toString()
                    .equals(getResources().getString(R.string.dtw_gesture_items1))) {
                    if (mImgOne != null) {
                        mDisplayImage.setImageDrawable(mImgOne);
                    }
                }

                if (parent.getSelectedItem().toString()
                    .equals(getResources().getString(R.string.dtw_gesture_items2))) {
                    if (mImgTwo != null) {
                        mDisplayImage.setImageDrawable(mImgTwo);
                    }
                }

                // Item 3 is offered only when gesture one exists and gesture two does not, so
                // picking it starts enrollment of the second slot.
                if (parent.getSelectedItem().toString()
                        .equals(getResources().getString(R.string.dtw_gesture_items3))) {
                    enrollNewGesture();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mTVEnrollGesture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                enrollNewGesture();
            }
        });

        mAddCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addAction();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Picks slot 1 by default and slot 2 when item 2 or item 3 is selected. With item 1 selected
     * or an empty spinner, slot one is re-enrolled; with item 3, slot two is enrolled.
     */
    private void enrollNewGesture() {
        int value = Constants.VALUE_CREATE_GESTURE_ONE;
        if (mSpinnerForChoose.getSelectedItem() == null) {
            value = Constants.VALUE_CREATE_GESTURE_ONE;
        } else if (mSpinnerForChoose.getSelectedItem().toString()
                   .equals(getResources().getString(R.string.dtw_gesture_items2)) ||
                   mSpinnerForChoose.getSelectedItem().toString()
                   .equals(getResources().getString(R.string.dtw_gesture_items3))) {
            value = Constants.VALUE_CREATE_GESTURE_TWO;
        }
        Intent intent = new Intent(DTWGesturePluginConfigureActivity.this,
                                   DTWGesturePluginEnrollGestureActivity.class);
        intent.putExtra(Constants.VALUE_START_ACTIVITY, value);
        Log.i(TAG, "Enroll gesture " + value);
        startActivity(intent);
    }

    /**
     * Runs after returning from enrollment, so a newly saved image is added to the spinner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        uiUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin_helper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases fall through to the superclass call; the helper screen gets the
        // plugin name, type, description and note strings.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_helper:

                Intent intent = new Intent(DTWGesturePluginConfigureActivity.this,
                        PluginHelperActivity.class);
                intent.putExtra(PluginHelperActivity.PLUGIN_NAME,
                        getResources().getString(R.string.plugin_dtw_gesture));
                intent.putExtra(PluginHelperActivity.PLUGIN_TYPE,
                        getResources().getString(R.string.add_condition));
                intent.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION,
                        getResources().getString(
                                R.string.description_dtw_gesture_for_helper));
                intent.putExtra(PluginHelperActivity.PLUGIN_NOTE,
                        getResources().getString(R.string.note_dtw_gesture));
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the spinner in a fixed order. Only gesture one gives [item1, item3]; both gestures
     * give [item1, item2]; only gesture two gives [item2]. With neither, the list is empty and the
     * no-gesture label is shown.
     */
    private void uiUpdate() {
        mImgOne = getGestureDrawable(Constants.VALUE_SHAREDPREFERENCE_PAINT_ONE);
        mImgTwo = getGestureDrawable(Constants.VALUE_SHAREDPREFERENCE_PAINT_TWO);

        List<String> list = new ArrayList<String>();

        if (mImgOne != null) {
            list.add(getResources().getString(R.string.dtw_gesture_items1));
            mTVEnrollGesture.setText(getResources()
                                     .getString(R.string.dtw_gesture_re_enroll_gesture));
            // Once hidden here, the label is shown again only by the branch below where both
            // images are missing.
            mTVNogesture.setVisibility(View.GONE);
        }

        if (mImgTwo != null) {
            list.add(getResources().getString(R.string.dtw_gesture_items2));
            mTVEnrollGesture.setText(getResources()
                                     .getString(R.string.dtw_gesture_re_enroll_gesture));
            mTVNogesture.setVisibility(View.GONE);
        }

        if (mImgOne != null && mImgTwo == null) {
            list.add(getResources().getString(R.string.dtw_gesture_items3));
        }

        if (mImgOne == null && mImgTwo == null) {
            mTVNogesture.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerForChoose.setAdapter(adapter);

        // This extra carries the previously saved parameter when an existing condition is edited;
        // addAction later replaces it with the new choice.
        String strParam = mIntent
                .getStringExtra("iplugin-param-extra");
        if (strParam != null && !strParam.isEmpty()) {

            // {"version-key":1,"selection-one":false,"selection-two":true}
            try {
                JSONObject jsonObj = new JSONObject(strParam);
                boolean bSelectionOne = jsonObj.getBoolean(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_ONE);
                boolean bSelectionTwo = jsonObj.getBoolean(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_TWO);

                if (bSelectionOne) {
                    // Positions 0 and 1 refer to the list built above; when both gestures exist,
                    // selection-two selects index 1, which is item 2.
                    mSpinnerForChoose.setSelection(0);
                }

                if (bSelectionTwo) {
                    mSpinnerForChoose.setSelection(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the preference string, decodes it from Base64, and builds a Drawable from the bytes.
     * It returns null when the key is missing, when the Base64 is invalid
     * (IllegalArgumentException), or when the stored value is not a string (ClassCastException).
     */
    private Drawable getGestureDrawable(String strKey)
    {
        Drawable drawable = null;
        try {
            String stringPreference = sPreferences.getString(strKey,
                    null);
            if (stringPreference != null) {
                byte[] base64Bytes = Base64.decode(
                        stringPreference.getBytes(), Base64.DEFAULT);

                ByteArrayInputStream bais = new ByteArrayInputStream(
                        base64Bytes);
                drawable = Drawable.createFromStream(bais, "image");
            } else {
                Log.w(TAG, "StringPreference (" + strKey
                        + ") was not found!");
            }
        } catch (IllegalArgumentException iae) {
            Log.w(TAG, "Exception caught! " + iae);
        } catch (ClassCastException cce) {
            Log.w(TAG, "Exception caught! " + cce);
        }

        return drawable;
    }

    /**
     * Selection-one is true only for item 1 and selection-two only for item 2, so item 3 produces
     * both false. With nothing selected, a toast is shown and the screen stays open with no result
     * set.
     */
    private void addAction() {
        // {"version-key":1,"selection-one":false,"selection-two":true}
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(DTWGesturePlugin.PARAM_KEY_VERSION, VERSION);

            if (mSpinnerForChoose.getSelectedItem() == null) {
                Toast.makeText(getApplicationContext(), "Nothing Selected Yet",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if(mSpinnerForChoose.getSelectedItem().toString()
                    .equals(getResources().getString(R.string.dtw_gesture_items1))) {
                jsonObj.put(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_ONE, true);
            } else {
                jsonObj.put(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_ONE, false);
            }

            if(mSpinnerForChoose.getSelectedItem().toString()
                .equals(getResources().getString(R.string.dtw_gesture_items2))) {
                jsonObj.put(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_TWO, true);
            } else {
                jsonObj.put(DTWGesturePlugin.PARAM_KEY_DTW_SELECTION_TWO, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The new parameter replaces any earlier one on the launching intent, which is then
        // returned with RESULT_OK.
        mIntent.removeExtra("iplugin-param-extra");
        mIntent.putExtra("iplugin-param-extra", jsonObj.toString());

        setResult(RESULT_OK, mIntent);
        finish();
    }
}
