/*
 * Checks the index letter given to contact names: Chinese characters give the initial of their
 * reading, Latin letters are upper-cased, and anything else, or an empty name, gives '#'.
 */
package com.example.chaoyun.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HeadLetterUtilsTest {

    @Test
    public void contactListIndexLetters() {
        assertEquals('Z', HeadLetterUtils.getHeadLetter("张三"));
        assertEquals('L', HeadLetterUtils.getHeadLetter("李四"));
        assertEquals('L', HeadLetterUtils.getHeadLetter("lucy"));
        assertEquals('T', HeadLetterUtils.getHeadLetter("Tom"));
        // digits, symbols and an empty name sort under '#'
        assertEquals('#', HeadLetterUtils.getHeadLetter("8号"));
        assertEquals('#', HeadLetterUtils.getHeadLetter("@me"));
        assertEquals('#', HeadLetterUtils.getHeadLetter(""));
    }
}
