package com.cysanix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageCalculatorTest {

    @Test
    public void parsesServerNumbers() {
        assertEquals(3, PageCalculator.parseInt("3"));
        assertEquals(12, PageCalculator.parseInt(" 12 "));
        assertEquals(1500, PageCalculator.parseInt("1,500"));
        assertEquals(-2, PageCalculator.parseInt("-2"));
    }

    @Test
    public void missingOrBadValuesAreZero() {
        assertEquals(0, PageCalculator.parseInt(null));
        assertEquals(0, PageCalculator.parseInt(""));
        assertEquals(0, PageCalculator.parseInt("abc"));
        assertEquals(0, PageCalculator.parseInt("2.5"));
    }
}
