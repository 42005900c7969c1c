/*
 * Tests the DTW Gesture configure screen against gestures written straight into the FingerPaint
 * shared preferences, the store the enroll screen saves to. Each test fills zero, one or two slots
 * and opens the screen with an optional parameter. It then checks the spinner contents, the enroll
 * button's label, and what Add, enroll, help and cancel produce. Results and started intents are
 * read through Robolectric shadows after the main looper is idled.
 */
package com.intel.awareness.plugin.mofd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DTWGesturePluginConfigureActivityTest {
    /**
     * Fills slots the way the enroll screen stores them: a JPEG, Base64 encoded, under each key.
     * The 8x8 bitmap only has to decode into a BitmapDrawable when shown.
     */
    private static void enroll(String... keys) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
        for (String key : keys) {
            // commit writes synchronously, so the values are in place before the activity reads
            // them in open.
            RuntimeEnvironment.getApplication().getSharedPreferences("FingerPaint", Context.MODE_PRIVATE)
                    .edit().putString(key, Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))
                    .commit();
        }
    }

    /**
     * setup runs create, start and resume. The idle after it lets work the screen posts, such as
     * the spinner's selection, finish before any assertion.
     */
    private static Activity open(String param) {
        Activity activity = Robolectric.buildActivity(DTWGesturePluginConfigureActivity.class,
                new Intent().putExtra("iplugin-param-extra", param)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<Object> items(Activity activity) {
        Spinner spinner = activity.findViewById(R.id.sp_choose_state);
        List<Object> items = new ArrayList<Object>();
        // Collects the adapter items rather than views, so it also works when the spinner is
        // empty.
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private static String enrollText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tx_enroll_gesture)).getText().toString();
    }

    @Test
    public void addReturnsTheEnrolledGestureThatIsShown() {
        enroll("dtw_paint_one", "dtw_paint_two");
        // selection-two true maps to spinner position 1, and Add hands the same JSON back
        // unchanged.
        Activity activity = open("{\"version-key\":1,\"selection-one\":false,\"selection-two\":true}");

        assertEquals(asList("Gesture one", "Gesture two"), items(activity));
        // With both slots filled, the enroll button offers to re-enroll instead of enroll.
        assertEquals("Re-enroll gesture", enrollText(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title_no_gesture_enrolled).getVisibility());
        Spinner spinner = activity.findViewById(R.id.sp_choose_state);
        assertEquals(1, spinner.getSelectedItemPosition());
        ImageView image = activity.findViewById(R.id.im_selected_gesture);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.add_state_condition).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"version-key\":1,\"selection-one\":false,\"selection-two\":true}",
                shadowOf(activity).getResultIntent().getStringExtra("iplugin-param-extra"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingEnrolledItSaysSoAndAddRefuses() {
        // A null parameter with empty preferences gives no items and shows the no-gesture title.
        // Add only toasts "Nothing Selected Yet" and leaves the screen open.
        Activity activity = open(null);

        assertEquals(asList(), items(activity));
        assertEquals("Enroll gesture", enrollText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_no_gesture_enrolled).getVisibility());
        activity.findViewById(R.id.add_state_condition).performClick();
        assertEquals("Nothing Selected Yet", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tx_enroll_gesture).performClick();
        // getNextStartedActivity removes the queued intent as it returns it; with nothing
        // enrolled, the enroll button asks for slot 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("start_activity", 0));
    }

    @Test
    public void withSlotOneOnlyItOffersTheSecondSlotToEnroll() {
        enroll("dtw_paint_one");
        Activity activity = open(null);
        // With one slot filled, the second spinner entry is an offer to enroll, not a gesture.
        assertEquals(asList("Gesture one", "Enroll a second gesture"), items(activity));

        activity.findViewById(R.id.tx_enroll_gesture).performClick();
        Intent enroll = shadowOf(activity).getNextStartedActivity();
        assertEquals(DTWGesturePluginEnrollGestureActivity.class.getName(),
                enroll.getComponent().getClassName());
        // The enroll button still targets slot 1 here, re-enrolling the existing gesture.
        assertEquals(1, enroll.getIntExtra("start_activity", 0));

        ((Spinner) activity.findViewById(R.id.sp_choose_state)).setSelection(1);
        // Choosing the offer entry starts enrollment by itself. The idle lets the selection
        // listener run, and the intent it starts asks for slot 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("start_activity", 0));
    }

    @Test
    public void selectionOneIsRestoredAndAddedWithSelectionTwoFalse() {
        enroll("dtw_paint_one", "dtw_paint_two");
        Activity activity = open("{\"version-key\":1,\"selection-one\":true,\"selection-two\":false}");
        Spinner spinner = activity.findViewById(R.id.sp_choose_state);
        // selection-one true restores spinner position 0.
        assertEquals(0, spinner.getSelectedItemPosition());

        activity.findViewById(R.id.add_state_condition).performClick();
        assertEquals("{\"version-key\":1,\"selection-one\":true,\"selection-two\":false}",
                shadowOf(activity).getResultIntent().getStringExtra("iplugin-param-extra"));
    }

    @Test
    public void cancelReturnsCanceledAndHelpOpensTheHelper() {
        Activity activity = open(null);
        // clickMenuItem selects the helper item, and the started intent carries this plug-in's
        // name and note texts for PluginHelperActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_helper);
        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals("DTW Gesture", helper.getStringExtra(PluginHelperActivity.PLUGIN_NAME));
        assertEquals(activity.getString(R.string.note_dtw_gesture),
                helper.getStringExtra(PluginHelperActivity.PLUGIN_NOTE));

        activity.findViewById(R.id.cancal_state_condition).performClick();
        // Cancel finishes with RESULT_CANCELED whatever is enrolled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
