/*
 * Walks every collected plug-in through a full cycle and prints each step instead of asserting, so
 * its output reads as a transcript. Rows of RUNS are paired with plug-ins by position. Each
 * trigger goes through setParam, active, two deliveries and deActive. The same parameter string is
 * then given to the plug-in's configure screen as its starting extra, so both halves work on one
 * choice.
 */
package com.intel.awareness.plugin.mofd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;

import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.IConditionHandler;
import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host app's part, which can't be had here, under Robolectric. It collects the
 * plug-ins, runs each trigger through a matching and a non-matching event from the looper stand-in,
 * then opens each configure activity and presses Add.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Row order must match the collector's order, Glyph then DTW Gesture, as PluginsCollectorTest
     * checks. Each row's looper name is the one its trigger listens on. A third plug-in would
     * index past the end of this array.
     */
    private static final String[][] RUNS = {
        // parameter, looper, matching event, non-matching event
        {"{\"version\":1,\"value\":\"LetterA\"}", "Glyph",
            "{\"value\":{\"prox_gesture\":11}}", "{\"value\":{\"prox_gesture\":3}}"},
        {"{\"version-key\":1,\"selection-one\":true,\"selection-two\":false}", "UserDefinedGesture",
            "{\"value\":{\"dtwgesture\":\"1\"}}", "{\"value\":{\"dtwgs_enroll\":\"ready\"}}"},
    };

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int i = 0;
        for (PluginDescriptor plugin : new PluginsCollector().collectAllPlugins()) {
            // i is bumped before attach uses it, so the first plug-in gets instance id 1 and the
            // second gets 2. The situation id passed is always 1.
            String[] run = RUNS[i++];
            System.out.println("== " + plugin.name + ": " + plugin.pluginClassName);
            // The trigger class is loaded by name from the descriptor, so a wrong pluginClassName
            // fails here at run time.
            TriggerBase trigger = (TriggerBase) Class.forName(plugin.pluginClassName).newInstance();
            trigger.attach(context, new IConditionHandler() {
                @Override
                public void handleTrigger(int instanceId) {
                    System.out.println("   handleTrigger(" + instanceId + ")");
                }

                @Override
                public void postData(Bundle data, int situationId, int instanceId) {
                    // key_mime_type and key_value are the bundle keys the Glyph trigger fills;
                    // GlyphPluginTest sees aware/glyph and a spaced label such as Letter A.
                    System.out.println("   postData(" + data.getString("key_mime_type") + ", "
                            + data.getString("key_value") + ")");
                }
            }, 1, i);
            System.out.println("setParam " + run[0] + ": " + trigger.setParam(run[0]));
            System.out.println("description: " + trigger.getDescription());
            System.out.println("active: " + trigger.active());
            System.out.println("matching event " + run[2]);
            // The plug-in tests read their handler's record right after deliver, so these
            // callbacks print between this line and the next.
            DataLooper.deliver(run[1], run[2]);
            System.out.println("non-matching event " + run[3]);
            DataLooper.deliver(run[1], run[3]);
            // After deActive the looper is stopped, so any later delivery to this name returns 0,
            // as the plug-in tests assert.
            System.out.println("deActive: " + trigger.deActive());

            System.out.println("== " + plugin.configureActivityClassName + ", Add");
            Activity configure = Robolectric.buildActivity(
                    Class.forName(plugin.configureActivityClassName).asSubclass(Activity.class),
                    new Intent().putExtra("iplugin-param-extra", run[0])).setup().get();
            Spinner glyphs = configure.findViewById(R.id.aty_glyph_choose_glyph);
            if (glyphs != null) {
                // Only the Glyph screen has this spinner; position 15 is the last of its 16
                // entries.
                glyphs.setSelection(15);
            }
            // Runs posted main-thread work, such as the spinner's selection callback, before the
            // screen is read or Add is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            Spinner gestures = configure.findViewById(R.id.sp_choose_state);
            if (gestures != null) {
                // Nothing is enrolled in this run, so on the DTW screen this prints 0 and Add
                // answers with a toast instead of a result.
                System.out.println("enrolled gestures: " + gestures.getCount());
            }
            configure.findViewById(glyphs != null ? R.id.aty_glyph_add_condition
                    : R.id.add_state_condition).performClick();
            Intent result = shadowOf(configure).getResultIntent();
            // getResultIntent is null when Add refused. In that case the param prints as null and
            // the latest toast explains why.
            System.out.println("result code " + shadowOf(configure).getResultCode() + ", param "
                    + (result == null ? null : result.getStringExtra("iplugin-param-extra"))
                    + (ShadowToast.getLatestToast() == null ? ""
                            : ", toast \"" + ShadowToast.getTextOfLatestToast() + "\""));
        }
    }
}
