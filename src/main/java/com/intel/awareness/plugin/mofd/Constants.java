/*
 * Holds the shared string and integer keys used across the plugin. These cover gesture and sensor
 * result values, intent extras and shared-preference keys for the enrolled gesture images, MIME
 * type labels, and the preferences file name.
 */
package com.intel.awareness.plugin.mofd;

/**
 * Constants referenced internally by this application.
 */
public final class Constants {

    private Constants() {
    }

    // glyph
    public static final String VALUE_GLYPH_A = "Letter A";
    public static final String VALUE_GLYPH_B = "Letter B";
    public static final String VALUE_GLYPH_C = "Letter C";
    public static final String VALUE_GLYPH_D = "Letter D";
    public static final String VALUE_GLYPH_E = "Letter E";
    public static final String VALUE_GLYPH_F = "Letter F";
    public static final String VALUE_GLYPH_SEVEN = "Number Seven";
    public static final String VALUE_GLYPH_FIVE = "Number Five";
    public static final String VALUE_GLYPH_THREE = "Number Three";
    public static final String VALUE_GLYPH_ONE = "Number One";
    public static final String VALUE_GLYPH_ZERO = "Number Zero";
    public static final String VALUE_GLYPH_SIX = "Number Six";
    public static final String VALUE_GLYPH_EIGHT = "Number Eight";
    public static final String VALUE_GLYPH_TWO = "Number Two";
    public static final String VALUE_GLYPH_FOUR = "Number Four";
    public static final String VALUE_GLYPH_NINE = "Number Nine";

    // tapping
    public static final String VALUE_TAPPING_SINGLE = "tapping_single_tapping";
    /**
     * Tapping result values, kept next to the glyph values as plain string constants.
     */
    public static final String VALUE_TAPPING_DOUBLE = "tapping_double_tapping";

    // position detection
    public static final String VALUE_POSITION_INKNAPSACK_STATIC = "in_bag_static";
    /**
     * Position-detection result values; the rest of the plugin compares these strings as they are
     * written.
     */
    public static final String VALUE_POSITION_INKNAPSACK_MOTION = "in_bag_motion";
    public static final String VALUE_POSITION_ONTABLE = "on_table";
    public static final String VALUE_POSITION_INHAND = "in_hand";
    
    // intent extra
    public static final String VALUE_START_ACTIVITY = "start_activity";
    /**
     * Sent under VALUE_START_ACTIVITY by the configure activity's enrollNewGesture to choose which
     * gesture slot is enrolled, 1 or 2.
     */
    public static final int VALUE_CREATE_GESTURE_ONE = 1;
    public static final int VALUE_CREATE_GESTURE_TWO = 2;
    /**
     * Preference keys whose values the configure activity reads as Base64-encoded images of
     * enrolled gestures one and two.
     */
    public static final String VALUE_SHAREDPREFERENCE_PAINT_ONE = "dtw_paint_one";
    public static final String VALUE_SHAREDPREFERENCE_PAINT_TWO = "dtw_paint_two";
    
    // MIME types
    public static final String MIME_TYPE_TAPPING = "aware/tapping";
    public static final String MIME_TYPE_POSITION_DETECT = "aware/position_detect";
    public static final String MIME_TYPE_GLYPH = "aware/glyph";
    
    /**
     * The configure activity opens this preferences file in private mode to read the gesture
     * images.
     */
    public static final String PREFS_NAME = "FingerPaint";
}
