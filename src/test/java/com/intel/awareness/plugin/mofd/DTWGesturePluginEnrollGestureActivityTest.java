/*
 * Tests the DTW enroll screen, which starts a UserDefinedGesture looper for the slot in its
 * start_activity extra and reacts to dtwgs_enroll statuses. Statuses are fed through
 * DataLooper.deliver once the screen's looper is listening. The main looper is then idled so the
 * screen's UI updates run. Each test checks that save, cancel, back or destroy leaves nothing
 * listening on that name, which deliver reports as 0. The first test also opens the configure
 * screen on the saved drawing, so both screens are shown to share one store.
 */
package com.intel.awareness.plugin.mofd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.aware.csp.datalooper.v2.DataLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DTWGesturePluginEnrollGestureActivityTest {
    private static final String LOOPER = "UserDefinedGesture";

    /**
     * start_activity picks the slot: 1 and 2 enroll, and the last test shows that 3 does nothing.
     */
    private static ActivityController<DTWGesturePluginEnrollGestureActivity> open(int slot) {
        return Robolectric.buildActivity(DTWGesturePluginEnrollGestureActivity.class,
                new Intent().putExtra("start_activity", slot)).setup();
    }

    /** Waits for the screen's looper to start, then hands it the status. */
    private static void status(String status) throws Exception {
        // Builds the payload {"value":{"dtwgs_enroll":"<status>"}}.
        String data = "{\"value\":{\"dtwgs_enroll\":\"" + status + "\"}}";
        // deliver returns 0 until the screen's looper has started, which happens off this thread.
        // So this retries every 10 ms for up to 500 tries, about 5 seconds. If the looper never
        // starts, the status is dropped and later assertions fail.
        for (int i = 0; i < 500 && DataLooper.deliver(LOOPER, data) == 0; i++) {
            Thread.sleep(10);
        }
        // Status handling posts UI changes to the main thread; idling runs them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int check(Activity activity, int id) {
        ImageView image = activity.findViewById(id);
        // Gives the drawable resource the ImageView was built from, which tells a done checkmark
        // from a normal one.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0. The view's own touch
        // handling records the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void enrollingSlotOneStoresTheDrawingForTheConfigureScreen() throws Exception {
        Activity activity = open(1).get();
        status("ready");
        // The first DataLooper log entry in a test is the start call. For slot 1 its options end
        // with index 0, level 1, mode 1 and classMask 3; slot 2 gives index 1 below.
        assertTrue(ShadowLog.getLogsForTag("DataLooper").get(0).msg
                .endsWith("{\"index\":0,\"level\":1,\"mode\":1,\"classMask\":3}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_item_ready_gesture).getVisibility());

        // Status 1 is the first recording: the first checkmark is done and the second still
        // normal. Save before success only toasts.
        status("1");
        assertEquals("First time recorded", text(activity, R.id.tv_item_ready_gesture));
        assertEquals("Make the gesture a second time.", text(activity, R.id.tv_item_ready_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_item_ready_gesture_desc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_item_simple_demo).getVisibility());
        assertEquals(R.drawable.ic_checkmark_done, check(activity, R.id.im_checked_dtw_gesture1));
        assertEquals(R.drawable.ic_checkmark_normal, check(activity, R.id.im_checked_dtw_gesture2));
        activity.findViewById(R.id.bt_save_gesture).performClick();
        assertEquals("Not Finished Yet", ShadowToast.getTextOfLatestToast());

        status("2");
        assertEquals("Second time recorded", text(activity, R.id.tv_item_ready_gesture));
        assertEquals(R.drawable.ic_checkmark_done, check(activity, R.id.im_checked_dtw_gesture2));
        // success fills the third checkmark and replaces the instructions with the drawing view.
        status("success");
        assertEquals("Gesture enrolled", text(activity, R.id.tv_item_ready_gesture));
        assertEquals(R.drawable.ic_checkmark_done, check(activity, R.id.im_checked_dtw_gesture3));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_item_ready_description).getVisibility());
        View paint = activity.findViewById(R.id.mv_my_finger_paint);
        assertEquals(View.VISIBLE, paint.getVisibility());

        // A down, move, up stroke from (10,10) to (60,40) gives the drawing something to save.
        touch(paint, MotionEvent.ACTION_DOWN, 10, 10);
        touch(paint, MotionEvent.ACTION_MOVE, 60, 40);
        touch(paint, MotionEvent.ACTION_UP, 60, 40);
        activity.findViewById(R.id.bt_save_gesture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Save stops the looper as well as finishing, so the empty payload finds no receiver.
        assertEquals(0, DataLooper.deliver(LOOPER, "{}"));
        // Slot 1 saves under dtw_paint_one, the key DTWGesturePluginConfigureActivityTest fills.
        assertNotNull(activity.getSharedPreferences("FingerPaint", Context.MODE_PRIVATE)
                .getString("dtw_paint_one", null));

        Activity configure = Robolectric.buildActivity(DTWGesturePluginConfigureActivity.class,
                new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) configure.findViewById(R.id.im_selected_gesture)).getDrawable());
        configure.findViewById(R.id.add_state_condition).performClick();
        // With no parameter, the configure screen selects the only enrolled gesture, so Add
        // returns selection-one true.
        assertEquals("{\"version-key\":1,\"selection-one\":true,\"selection-two\":false}",
                shadowOf(configure).getResultIntent().getStringExtra("iplugin-param-extra"));
    }

    @Test
    public void slotTwoWarnsOfBadGesturesAndCancelStopsTheLooper() throws Exception {
        Activity activity = open(2).get();
        status("unlike");
        assertTrue(ShadowLog.getLogsForTag("DataLooper").get(0).msg
                .endsWith("{\"index\":1,\"level\":1,\"mode\":1,\"classMask\":3}"));
        // The warning statuses only toast; the screen stays open.
        assertEquals("Unlike the previous one!", ShadowToast.getTextOfLatestToast());
        status("small_force");
        assertEquals("Force too small!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bt_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, DataLooper.deliver(LOOPER, "{}"));
    }

    @Test
    public void backStopsTheLooper() throws Exception {
        Activity activity = open(1).get();
        status("ready");
        activity.onBackPressed();
        assertEquals(0, DataLooper.deliver(LOOPER, "{}"));
    }

    @Test
    public void rotationRestartsTheLooperAndDestroyStopsIt() throws Exception {
        ActivityController<DTWGesturePluginEnrollGestureActivity> controller = open(2);
        status("ready");
        // recreate destroys the first instance, and the new one starts its own looper; the second
        // status waits for that restart.
        controller.recreate();
        status("ready");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv_item_ready_gesture).getVisibility());
        controller.pause().stop().destroy();
        assertEquals(0, DataLooper.deliver(LOOPER, "{}"));
    }

    @Test
    public void aFailedStartIsToldToTheUser() throws Exception {
        // The active trigger takes the looper first, so the screen's own start fails and must be
        // reported to the user.
        DTWGesturePlugin trigger = new DTWGesturePlugin();
        trigger.setParam("{\"selection-one\":true,\"selection-two\":false}");
        trigger.active();
        try {
            Activity activity = open(1).get();
            // The failure arrives asynchronously. So this polls for about 5 seconds at most,
            // idling each time so a posted toast can appear.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("The template may be in using, addItemObserver failed!",
                    ShadowToast.getTextOfLatestToast());
            activity.onBackPressed();
        } finally {
            // Stops the trigger even when an assertion above fails.
            trigger.deActive();
        }
    }

    @Test
    public void anotherSlotStaysUpAndDoesNothing() {
        // Slot 3 matches no case: no looper start is logged, and save neither toasts nor finishes.
        Activity activity = open(3).get();
        activity.findViewById(R.id.bt_save_gesture).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("DataLooper").isEmpty());
    }
}
