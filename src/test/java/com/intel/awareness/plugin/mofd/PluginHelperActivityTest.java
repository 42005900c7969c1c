/*
 * Tests PluginHelperActivity, which shows its name, type, description and note extras and closes
 * when its background is tapped. The type gets a "Type: " prefix and is dark green only for
 * Condition. The note gets a leading asterisk.
 */
package com.intel.awareness.plugin.mofd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginHelperActivityTest {
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(PluginHelperActivity.class, intent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsItsExtrasAndClosesOnATap() {
        Activity activity = open(new Intent()
                .putExtra(PluginHelperActivity.PLUGIN_NAME, "DTW Gesture")
                .putExtra(PluginHelperActivity.PLUGIN_TYPE, "Condition")
                .putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION, "Fires on a gesture.")
                .putExtra(PluginHelperActivity.PLUGIN_NOTE, "Enroll first."));

        assertEquals("DTW Gesture", text(activity, R.id.name).getText().toString());
        assertEquals("Type: Condition", text(activity, R.id.type).getText().toString());
        // getColor resolves the framework color, so the check compares the actual ARGB value.
        assertEquals(activity.getColor(android.R.color.holo_green_dark),
                text(activity, R.id.type).getCurrentTextColor());
        assertEquals("Fires on a gesture.", text(activity, R.id.description).getText().toString());
        assertEquals("*Enroll first.", text(activity, R.id.note).getText().toString());

        // The whole background closes the screen, not a separate button.
        activity.findViewById(R.id.bg_helper).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherTypeIsNotGreenAndMissingExtrasStayBlank() {
        Activity activity = open(new Intent().putExtra(PluginHelperActivity.PLUGIN_TYPE, "Action"));

        assertEquals("Type: Action", text(activity, R.id.type).getText().toString());
        assertNotEquals(activity.getColor(android.R.color.holo_green_dark),
                text(activity, R.id.type).getCurrentTextColor());
        assertEquals("", text(activity, R.id.name).getText().toString());
        // A missing note stays empty rather than showing a lone asterisk, so the prefix is added
        // only when a note exists.
        assertEquals("", text(activity, R.id.note).getText().toString());
    }
}
