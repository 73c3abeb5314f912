/*
 * Result-code strings kept as constants, each named after the value it holds, so callers compare
 * against one shared literal rather than retyping it.
 */
package app.ocr.config;

public class ResultCodes {
    public static final String CODE_100101 = "100101";
    public static final String CODE_100102 = "100102";
    public static final String CODE_100103 = "100103";
    public static final String CODE_100105 = "100105";
    public static final String CODE_200100 = "200100";
    public static final String CODE_200101 = "200101";
    public static final String CODE_200102 = "200102";

    public static final String CODE_NEG_10000 = "-10000";
    public static final String CODE_NEG_20000 = "-20000";
    public static final String CODE_NEG_30000 = "-30000";

}
