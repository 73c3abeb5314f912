package com.example.chaoyun.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money as the screens show and send it, rounded half up from the decimal value of the double
 * (so 0.125 gives 0.13 and 2.0999999999999996 gives 2.10). A point is always the decimal
 * separator, whatever the locale.
 */
public class MoneyFormatter {

    private static String format(String pattern, double value) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(BigDecimal.valueOf(value));
    }

    /**
     * Grouped with two decimals, e.g. 1234.5 gives "1,234.50". Screens that put it into an input
     * field strip the commas.
     */
    public static String format(double value) {
        return format("#,##0.00", value);
    }

    /**
     * Grouped with scale decimals, e.g. 1234.5 with 3 gives "1,234.500".
     */
    public static String format(double value, int scale) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) pattern.append('0');
        }
        return format(pattern.toString(), value);
    }

    /**
     * Ungrouped with two to four decimals, for amounts that may be coins: 12.5 gives "12.50",
     * 0.0001 gives "0.0001".
     */
    public static String formatAmount(double value) {
        return formatAmount(value, 4);
    }

    /**
     * Ungrouped with two to maxScale decimals, e.g. 3.14159 with 4 gives "3.1416".
     */
    public static String formatAmount(double value, int maxScale) {
        StringBuilder pattern = new StringBuilder("0.00");
        for (int i = 2; i < maxScale; i++) pattern.append('#');
        return format(pattern.toString(), value);
    }

    /**
     * Ungrouped with exactly two decimals, e.g. 1234.5 gives "1234.50".
     */
    public static String formatAmountRaw(double value) {
        return format("0.00", value);
    }

    /**
     * Ungrouped with exactly four decimals, the smallest coin unit, e.g. 0.5 gives "0.5000".
     */
    public static String formatPrecise(double value) {
        return format("0.0000", value);
    }

    /**
     * value rounded half up to scale decimals, e.g. 12.345 to 2 gives 12.35.
     */
    public static double round(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * value rounded to scale decimals with a BigDecimal rounding mode (BigDecimal.ROUND_*).
     */
    public static double round(double value, int scale, int roundingMode) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
    }
}
