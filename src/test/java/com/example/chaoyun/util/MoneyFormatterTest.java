/*
 * Checks MoneyFormatter output for wallet and coin amounts. format groups thousands at a fixed
 * scale, formatAmount and its variants keep two to four ungrouped decimals, and round returns a
 * double at a given scale.
 */
package com.example.chaoyun.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class MoneyFormatterTest {

    @Test
    public void amountsAsTheWalletAndRedEnvelopeScreensShowThem() {
        // balances: grouped, two decimals, half up from the decimal value (not the binary double)
        assertEquals("1,234,567.50", MoneyFormatter.format(1234567.5));
        assertEquals("0.13", MoneyFormatter.format(0.125));
        // As a double, 0.7 * 3 is 2.0999999999999996, yet the expected "2.10" shows that rounding
        // does not act on the tiny binary shortfall.
        assertEquals("2.10", MoneyFormatter.format(0.7 * 3));
        // "withdraw all" strips the commas so the field parses again
        assertEquals(1234.57, Double.valueOf(MoneyFormatter.format(1234.567).replace(",", "")), 0);
        assertEquals("1,234.500", MoneyFormatter.format(1234.5, 3));
        // coin amounts: at least two, at most four decimals, never grouped (they are also posted)
        assertEquals("1234.50", MoneyFormatter.formatAmount(1234.5));
        assertEquals("0.0001", MoneyFormatter.formatAmount(0.0001));
        assertEquals("3.1416", MoneyFormatter.formatAmount(3.14159, 4));
        assertEquals("0.5000", MoneyFormatter.formatPrecise(0.5));
        assertEquals("12.00", MoneyFormatter.formatAmountRaw(12));
        // received amount 100 / 8 and read counts in units of 10,000
        assertEquals(12.35, MoneyFormatter.round(12.345, 2), 0);
        // 15999 / 10000 is Java integer division, so round receives 1 and returns 1.0.
        assertEquals(1.0, MoneyFormatter.round(15999 / 10000, 2, BigDecimal.ROUND_HALF_UP), 0);
    }
}
