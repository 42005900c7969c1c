/*
 * Tests the Glyph trigger, loaded from the collector's first descriptor and attached with
 * situation 7 and instance 3. Events carry a numeric prox_gesture code. A matching code gives a
 * postData with the glyph's label and then a handleTrigger, both recorded in mGot in order.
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

@RunWith(RobolectricTestRunner.class)
public class GlyphPluginTest {
    private final List<String> mGot = new ArrayList<String>();
    private GlyphPlugin mPlugin;

    @Before
    public void attach() throws Exception {
        mPlugin = (GlyphPlugin) Class.forName(
                new PluginsCollector().collectAllPlugins().get(0).pluginClassName).newInstance();
        mPlugin.attach(RuntimeEnvironment.getApplication(), new IConditionHandler() {
            @Override
            public void handleTrigger(int instanceId) {
                mGot.add("trigger " + instanceId);
            }

            @Override
            public void postData(Bundle data, int situationId, int instanceId) {
                mGot.add(data.getString("key_mime_type") + " " + data.getString("key_value")
                        + " " + situationId + "/" + instanceId);
            }
        }, 7, 3);
    }

    @After
    public void stop() {
        mPlugin.deActive();
    }

    private static int glyph(int code) throws Exception {
        // Returns how many loopers received the event, which is 0 when none is started.
        return DataLooper.deliver("Glyph", "{\"value\":{\"prox_gesture\":" + code + "}}");
    }

    @Test
    public void firesOnlyForItsGlyphWhileActive() throws Exception {
        assertTrue(mPlugin.setParam("{\"version\":1,\"value\":\"LetterA\"}"));
        assertEquals("LetterA", mPlugin.getDescription());
        assertTrue(mPlugin.active());

        assertEquals(1, glyph(11));
        glyph(12);
        // Code 11 matches LetterA. postData comes first, with mime type aware/glyph, the spaced
        // label and 7/3, then the trigger. Code 12 adds nothing.
        assertEquals(asList("aware/glyph Letter A 7/3", "trigger 3"), mGot);

        assertTrue(mPlugin.deActive());
        assertFalse(mPlugin.isActive());
        assertEquals(0, glyph(11));
    }

    @Test
    public void badParamIsRefusedAndKeepsTheLastOne() {
        String good = "{\"version\":1,\"value\":\"NumberTwo\"}";
        assertTrue(mPlugin.setParam(good));
        // null, empty, non-JSON and a missing value are all refused. The last accepted param and
        // its description stay.
        for (String bad : new String[] {null, "", "not json", "{\"version\":1}"}) {
            assertFalse(mPlugin.setParam(bad));
        }
        assertEquals(good, mPlugin.getParam());
        assertEquals("NumberTwo", mPlugin.getDescription());
    }

    @Test
    public void codesMapToTheGlyphsAtBothEndsOfTheTable() throws Exception {
        // version is not required: the value alone selects the glyph.
        mPlugin.setParam("{\"value\":\"NumberZero\"}");
        mPlugin.active();
        glyph(10);
        // The parameter changes while the trigger is active, without a restart. The next event is
        // matched against LetterF.
        mPlugin.setParam("{\"value\":\"LetterF\"}");
        glyph(16);
        // Code 10 hits Number Zero and code 16 hits Letter F. Code 0 posts nothing for LetterF.
        glyph(0);
        assertEquals(asList("aware/glyph Number Zero 7/3", "trigger 3",
                "aware/glyph Letter F 7/3", "trigger 3"), mGot);
    }

    @Test
    public void activeTwiceStartsOneLooper() throws Exception {
        mPlugin.setParam("{\"value\":\"LetterB\"}");
        assertTrue(mPlugin.active());
        // A second active call is accepted but starts no second looper, so one event reaches one
        // receiver.
        assertTrue(mPlugin.active());
        assertEquals(1, glyph(12));
    }
}
