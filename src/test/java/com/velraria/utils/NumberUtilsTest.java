/*
 * Tests the lenient conversions of NumberUtils on null, unparsable, boxed, string and boolean
 * inputs, and the 万 count format at its 10000 boundary.
 */
package com.velraria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Protocol fields arrive boxed and may be missing: the conversions never throw, and counts of ten
 * thousand and more read in 万.
 */
public class NumberUtilsTest {

    @Test
    public void missingOrBadValuesGiveZeroOrTheDefault() {
        assertEquals(0, NumberUtils.toInt(null));
        assertEquals(0, NumberUtils.toInt("abc"));
        assertEquals(-1, NumberUtils.getInt(null, -1));
        assertEquals(0d, NumberUtils.toDouble(""), 0d);
        assertFalse(NumberUtils.toBoolean(null));
        assertTrue(NumberUtils.getBoolean(null, true));
    }

    @Test
    public void boxedNumbersStringsAndBooleansConvert() {
        assertEquals(42, NumberUtils.toInt(Integer.valueOf(42)));
        // Surrounding spaces are tolerated.
        assertEquals(7, NumberUtils.toInt(" 7 "));
        // A double is cut to its integer part: 3.9 gives 3, not 4.
        assertEquals(3, NumberUtils.toInt(3.9d));
        assertEquals(1.5d, NumberUtils.toDouble("1.5"), 0d);
        // Five billion exceeds the int range, so only toLong can hold it.
        assertEquals(5000000000L, NumberUtils.toLong("5000000000"));
        assertTrue(NumberUtils.toBoolean(Boolean.TRUE));
        assertTrue(NumberUtils.toBoolean(1));
        assertTrue(NumberUtils.toBoolean("TRUE"));
        assertFalse(NumberUtils.toBoolean("0"));
    }

    @Test
    public void formatCountUsesWanFromTenThousand() {
        // 9999 is the last count shown as a plain number.
        assertEquals("9999", NumberUtils.formatCount(9999));
        assertEquals("1万", NumberUtils.formatCount(10000));
        // 12345 is 1.2345 ten-thousands and reads with one decimal as 1.2万.
        assertEquals("1.2万", NumberUtils.formatCount(12345));
    }
}
