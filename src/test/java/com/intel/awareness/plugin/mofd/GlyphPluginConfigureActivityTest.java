/*
 * Tests the Glyph configure screen: a 16-entry spinner whose choice drives both the shown image
 * and the parameter Add returns. A saved parameter reselects its entry, and the help menu opens
 * PluginHelperActivity with the glyph texts.
 */
package com.intel.awareness.plugin.mofd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GlyphPluginConfigureActivityTest {
    private static GlyphPluginConfigureActivity open(Intent intent) {
        GlyphPluginConfigureActivity activity = Robolectric
                .buildActivity(GlyphPluginConfigureActivity.class, intent).setup().get();
        // Lets the spinner's selection callback run, so the image matches the selection before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int shownImage(Activity activity) {
        ImageView image = activity.findViewById(R.id.aty_glyph_image);
        // Compares the ImageView's drawable by the resource it was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addReturnsThePickedGlyph() {
        GlyphPluginConfigureActivity activity = open(new Intent());
        Spinner spinner = activity.findViewById(R.id.aty_glyph_choose_glyph);
        assertEquals(16, spinner.getCount());
        // The entry reads Letter A, while the returned parameter value is LetterA, so the screen
        // keeps labels and parameter names apart.
        assertEquals("Letter A", spinner.getItemAtPosition(10));

        spinner.setSelection(10);
        // The selection callback runs only when the main looper is idled; before that the image
        // would still show the earlier glyph.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_glyph_letter_a, shownImage(activity));

        activity.findViewById(R.id.aty_glyph_add_condition).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("{\"version\":1,\"value\":\"LetterA\"}",
                shadow.getResultIntent().getStringExtra("iplugin-param-extra"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedParamReselectsItsGlyphAndCancelReturnsCanceled() {
        GlyphPluginConfigureActivity activity = open(new Intent()
                .putExtra("iplugin-param-extra", "{\"version\":1,\"value\":\"NumberSeven\"}"));
        Spinner spinner = activity.findViewById(R.id.aty_glyph_choose_glyph);
        // The saved NumberSeven restores position 7 and its image.
        assertEquals(7, spinner.getSelectedItemPosition());
        assertEquals(R.drawable.ic_glyph_number_7, shownImage(activity));

        activity.findViewById(R.id.aty_glyph_cancel).performClick();
        // Cancel finishes with RESULT_CANCELED and returns no parameter.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpOpensTheHelperWithTheGlyphTexts() {
        GlyphPluginConfigureActivity activity = open(new Intent());
        shadowOf(activity).clickMenuItem(R.id.menu_helper);

        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginHelperActivity.class.getName(), helper.getComponent().getClassName());
        assertEquals("Glyph", helper.getStringExtra(PluginHelperActivity.PLUGIN_NAME));
        // The type text is Condition for this plug-in.
        assertEquals("Condition", helper.getStringExtra(PluginHelperActivity.PLUGIN_TYPE));
        assertEquals(activity.getString(R.string.glyph_description),
                helper.getStringExtra(PluginHelperActivity.PLUGIN_DESCRIPTION));
    }
}
