/*
 * Tests the DTW Gesture trigger, loaded as a host loads it from the collector's second descriptor.
 * Each test attaches it with situation 2 and instance 5 and sets a parameter. It reads the looper
 * options from the last DataLooper log line. handleTrigger calls are collected in mFired, and
 * every test ends in deActive.
 */
package com.intel.awareness.plugin.mofd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.IConditionHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DTWGesturePluginTest {
    /**
     * Instance ids passed to handleTrigger, in arrival order.
     */
    private final List<Integer> mFired = new ArrayList<Integer>();
    private DTWGesturePlugin mPlugin;

    @Before
    public void attach() throws Exception {
        mPlugin = (DTWGesturePlugin) Class.forName(
                new PluginsCollector().collectAllPlugins().get(1).pluginClassName).newInstance();
        mPlugin.attach(RuntimeEnvironment.getApplication(), new IConditionHandler() {
            @Override
            public void handleTrigger(int instanceId) {
                mFired.add(instanceId);
            }

            @Override
            public void postData(Bundle data, int situationId, int instanceId) {
            }
        }, 2, 5);
    }

    @After
    public void stop() {
        mPlugin.deActive();
    }

    private static int event(String value) throws Exception {
        // Wraps the given JSON as the event's value. The result is how many loopers received the
        // event.
        return DataLooper.deliver("UserDefinedGesture", "{\"value\":" + value + "}");
    }

    private static String lastStart() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DataLooper");
        // Takes the latest entry, which is the most recent start if several DataLooper lines were
        // logged.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void firesOnGestureEventsWhileActive() throws Exception {
        assertTrue(mPlugin.setParam("{\"version-key\":1,\"selection-one\":true,\"selection-two\":false}"));
        assertEquals("DTWGesture One", mPlugin.getDescription());
        assertTrue(mPlugin.active());
        // selection-one gives classMask 1 and selection-two gives classMask 2; index, level and
        // mode stay the same.
        assertEquals("start UserDefinedGesture {\"index\":1,\"level\":1,\"mode\":4,\"classMask\":1}",
                lastStart());

        assertEquals(1, event("{\"dtwgesture\":\"1\"}"));
        // Only a value object with a dtwgesture field fires the trigger. The enroll status and the
        // bare string both leave mFired at [5].
        event("{\"dtwgs_enroll\":\"ready\"}");
        event("\"dtwgesture\"");
        assertEquals(asList(5), mFired);

        assertTrue(mPlugin.deActive());
        assertFalse(mPlugin.isActive());
        // deActive stops the looper, so the same gesture event now reaches nothing.
        assertEquals(0, event("{\"dtwgesture\":\"1\"}"));
    }

    @Test
    public void selectionTwoMatchesTheSecondGesture() {
        mPlugin.setParam("{\"version-key\":1,\"selection-one\":false,\"selection-two\":true}");
        assertEquals("DTWGesture Two", mPlugin.getDescription());
        mPlugin.active();
        assertEquals("start UserDefinedGesture {\"index\":1,\"level\":1,\"mode\":4,\"classMask\":2}",
                lastStart());
    }

    @Test
    public void paramWithoutBothFlagsIsRefused() {
        // Both flags must be present and boolean. A missing selection-one, a string selection-two
        // and non-JSON text are all refused. getParam stays null because nothing was accepted
        // before.
        assertFalse(mPlugin.setParam("{\"version-key\":1,\"selection-two\":true}"));
        assertFalse(mPlugin.setParam("{\"selection-one\":true,\"selection-two\":\"yes\"}"));
        assertFalse(mPlugin.setParam("nothing"));
        assertEquals(null, mPlugin.getParam());
    }
}
