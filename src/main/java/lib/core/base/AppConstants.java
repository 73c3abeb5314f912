/*
 * Holds shared static values: an app tag, a zero mode flag, two key strings and two feature
 * switches.
 */
package lib.core.base;

public class AppConstants {
    public static String appTag = "sampleapp";

    public static final int MODE_NONE = 0x00000000;
    public static final String groupSimiKey = "group_is_simi";
    public static final String groupSimiIdKey = groupSimiKey + "_id";

    public static final boolean debugEnabled = true;
    public static final boolean cacheEnabled = true;

}
