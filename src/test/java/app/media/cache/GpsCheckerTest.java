/*
 * Checks GpsChecker's chat helpers. A sensitive word becomes one asterisk per character, and an
 * empty word changes nothing. An 11-digit phone keeps its first three and last four digits, and
 * page counts round up (25 rows at 10 a page: 3).
 */
package app.media.cache;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GpsCheckerTest {

    @Test
    public void chatFilteringPhoneMaskingAndPaging() {
        assertEquals("这是**内容, 再说**", GpsChecker.filterSensitiveWords("这是敏感内容, 再说敏感", Arrays.asList("敏感", "")));
        // the room's word list has not loaded yet
        assertEquals("hello", GpsChecker.filterSensitiveWords("hello", null));
        assertEquals("138****5678", GpsChecker.maskPhone("13812345678"));
        assertEquals("12345", GpsChecker.maskPhone("12345"));
        assertEquals(3, GpsChecker.getPageCount(25, 10));
        assertEquals(2, GpsChecker.getPageCount(20, 10));
        assertEquals(0, GpsChecker.getPageCount(0, 10));
    }
}
