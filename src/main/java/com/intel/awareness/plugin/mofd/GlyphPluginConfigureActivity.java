/*
 * Lets the user pick one of sixteen glyphs (digits 0 to 9 and letters A to F) for a glyph trigger
 * condition and returns the choice as a JSON parameter string. On create it wires the spinner and
 * buttons, then preselects any glyph found in the incoming "iplugin-param-extra" JSON. Spinner
 * selection updates mCurrentIndex and the preview image. onAdd turns that index back into JSON and
 * sends it back on the same intent it was started with. The spinner position, sIndex and
 * switchImage all share one index order, so the three must be changed together.
 */
package com.intel.awareness.plugin.mofd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

public class GlyphPluginConfigureActivity extends Activity {
    private static final String TAG = "ActivityGlyphPlugin";

    private static final String GLYPH_ZERO = "NumberZero";
    private static final String GLYPH_ONE = "NumberOne";
    private static final String GLYPH_TWO = "NumberTwo";
    private static final String GLYPH_THREE = "NumberThree";
    private static final String GLYPH_FOUR = "NumberFour";
    private static final String GLYPH_FIVE = "NumberFive";
    private static final String GLYPH_SIX = "NumberSix";
    private static final String GLYPH_SEVEN = "NumberSeven";
    private static final String GLYPH_EIGHT = "NumberEight";
    private static final String GLYPH_NINE = "NumberNine";
    private static final String GLYPH_A = "LetterA";
    private static final String GLYPH_B = "LetterB";
    private static final String GLYPH_C = "LetterC";
    private static final String GLYPH_D = "LetterD";
    private static final String GLYPH_E = "LetterE";
    private static final String GLYPH_F = "LetterF";

    /**
     * Position in this array is the shared index: spinner position, mCurrentIndex and the
     * switchImage cases all use it, so position 12 means "LetterC" everywhere.
     */
    public static String[] sIndex = {GLYPH_ZERO, GLYPH_ONE, GLYPH_TWO, GLYPH_THREE, GLYPH_FOUR, GLYPH_FIVE
            , GLYPH_SIX, GLYPH_SEVEN, GLYPH_EIGHT, GLYPH_NINE
            , GLYPH_A, GLYPH_B, GLYPH_C, GLYPH_D, GLYPH_E, GLYPH_F
    };
    /**
     * Intent this activity was started with; onAdd reuses it as the result intent, so it must be
     * set before onAdd runs.
     */
    private Intent mIntent = null;
    private String mParam = null;

    private Spinner mSpinner;
    private Button mAddCondition = null;
    private Button mCancel = null;
    private ImageView mImageView;

    /**
     * Selected glyph index, 0 until the spinner or setParam changes it.
     */
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glyph);
        mSpinner = findViewById(R.id.aty_glyph_choose_glyph);
        mAddCondition = findViewById(R.id.aty_glyph_add_condition);
        mCancel = findViewById(R.id.aty_glyph_cancel);
        mImageView = findViewById(R.id.aty_glyph_image);

        // Any missing view stops setup here, before listeners, the intent and the stored parameter
        // are read.
        if (null == mSpinner) {
            return;
        }

        if (null == mAddCondition) {
            return;
        }

        if (null == mCancel) {
            return;
        }

        if (null == mImageView) {
            return;
        }

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentIndex = position;
                switchImage(mCurrentIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mAddCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // Runs after the listeners are set so that setParam's setSelection can reach
        // onItemSelected, which updates the image and index.
        mIntent = getIntent();
        mParam = mIntent.getStringExtra("iplugin-param-extra");
        if (null != mParam) {
            setParam(mParam);
        }
    }

    private static final int VERSION = 1;

    /**
     * Returns "" for an index past the table, which onAdd treats as cancel. For index 3 the result
     * is a JSON object with the version key set to 1 and the value key set to "NumberThree".
     */
    private String formParam(int version, int currentIndex)  {
        if (currentIndex >= sIndex.length) {
            return "";
        }
        String glyph = sIndex[currentIndex];

        String param = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(GlyphPlugin.PARAM_KEY_VERSION, version);
            jsonObject.put(GlyphPlugin.PARAM_KEY_VALUE, glyph);
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Maps a spinner position to its drawable in sIndex order; any position outside 0 to 15 leaves
     * the current image as it is.
     */
    private void switchImage(int position) {
        switch (position) {
            case 0:
                mImageView.setImageResource(R.drawable.ic_glyph_number_0);
                break;
            case 1:
                mImageView.setImageResource(R.drawable.ic_glyph_number_1);
                break;
            case 2:
                mImageView.setImageResource(R.drawable.ic_glyph_number_2);
                break;
            case 3:
                mImageView.setImageResource(R.drawable.ic_glyph_number_3);
                break;
            case 4:
                mImageView.setImageResource(R.drawable.ic_glyph_number_4);
                break;
            case 5:
                mImageView.setImageResource(R.drawable.ic_glyph_number_5);
                break;
            case 6:
                mImageView.setImageResource(R.drawable.ic_glyph_number_6);
                break;
            case 7:
                mImageView.setImageResource(R.drawable.ic_glyph_number_7);
                break;
            case 8:
                mImageView.setImageResource(R.drawable.ic_glyph_number_8);
                break;
            case 9:
                mImageView.setImageResource(R.drawable.ic_glyph_number_9);
                break;
            case 10:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_a);
                break;
            case 11:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_b);
                break;
            case 12:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_c);
                break;
            case 13:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_d);
                break;
            case 14:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_e);
                break;
            case 15:
                mImageView.setImageResource(R.drawable.ic_glyph_letter_f);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the value key from the JSON and finds its position in sIndex, for example "LetterC"
     * gives 12. An unknown value keeps the earlier mCurrentIndex. Returns false for null or empty
     * input, or when parsing fails or the value key is missing, which throws JSONException.
     */
    private boolean setParam(String param) {
        boolean ret = false;
        if (null == param || param.isEmpty()) {
            return ret;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            String value = jsonObject.getString(GlyphPlugin.PARAM_KEY_VALUE);

            int i = 0;
            for (String s : sIndex) {
                if (s.equals(value)) {
                    mCurrentIndex = i;
                    break;
                }
                ++i;
            }

            // Moving the spinner also fires onItemSelected, so the preview image follows the
            // stored glyph.
            mSpinner.setSelection(mCurrentIndex);

            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception :" + e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin_helper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Opens the helper screen with this plugin's name, type and description strings from
            // resources.
            case R.id.menu_helper:
                Intent intent = new Intent(this, PluginHelperActivity.class);
                intent.putExtra(PluginHelperActivity.PLUGIN_NAME,
                        getResources().getString(R.string.glyph_plugin));
                intent.putExtra(PluginHelperActivity.PLUGIN_TYPE,
                        getResources().getString(R.string.activity_shaking_type_Action_shaking));
                intent.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION, getResources()
                        .getString(R.string.glyph_description));
                startActivity(intent);
                break;

            // Goes back, ignoring IllegalStateException if back cannot be handled in the current
            // state.
            case android.R.id.home:
                try {
                    onBackPressed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Clears the old param and description extras so only the new param goes back. An empty param
     * from formParam returns RESULT_CANCELED, anything else returns RESULT_OK.
     */
    public void onAdd() {
        mIntent.removeExtra("iplugin-param-extra");
        mIntent.removeExtra("iplugin-description-extra");
        String param = formParam(VERSION, mCurrentIndex);
        Log.i(TAG, "Final param is " + param);
        if (param.isEmpty()) {
            setResult(RESULT_CANCELED, mIntent);
        } else {
            mIntent.putExtra("iplugin-param-extra", param);
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    public void onCancel() {
        finish();
    }
}
