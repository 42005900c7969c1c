/*
 * Shows a plugin's help card from intent extras, each a string keyed by one of the PLUGIN_
 * constants. Name, type, description and note are each optional and are skipped when missing or
 * when their view is absent. A type equal to the condition type string is shown in dark green.
 * Tapping the background goes back, and the same push-down animation is applied when opening and
 * when pausing.
 */
package com.intel.awareness.plugin.mofd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PluginHelperActivity extends Activity implements View.OnClickListener {
    public static final String PLUGIN_NAME = "Plugin Name";
    public static final String PLUGIN_TYPE = "Plugin Type";
    public static final String PLUGIN_DESCRIPTION = "Plugin Description";
    public static final String PLUGIN_NOTE = "Plugin Note";

    private String mSName;
    private String mSType;
    private String mSDescription;
    private String mSNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        setContentView(R.layout.activity_plugin_helper);
        TextView name = findViewById(R.id.name);
        TextView type = findViewById(R.id.type);
        TextView description = findViewById(R.id.description);
        TextView note = findViewById(R.id.note);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSName = bundle.getString(PLUGIN_NAME);
            mSType = bundle.getString(PLUGIN_TYPE);
            mSDescription = bundle.getString(PLUGIN_DESCRIPTION);
            mSNote = bundle.getString(PLUGIN_NOTE);
        }

        if (mSName != null && name != null) {
            name.setText(mSName);
        }

        if (mSType != null && type != null) {
            // Compares the raw extra, not the "Type: " label, with the condition type string.
            type.setText("Type: " + mSType);
            if (mSType.equals(getResources().getString(R.string.type_Condition))) {
                type.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            }
        }

        if (mSDescription != null && description != null) {
            description.setText(mSDescription);
        }

        if (mSNote != null && note != null) {
            note.setText("*" + mSNote);
        }

        // The background is the only view listening for clicks; any tap on it closes the card
        // through onClick.
        RelativeLayout bgHelper = findViewById(R.id.bg_helper);
        if (bgHelper != null) {
            bgHelper.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        super.onPause();
    }
}
