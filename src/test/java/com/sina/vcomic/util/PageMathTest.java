package com.sina.vcomic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Paging by the server's totals: pages round up, and there is always at least one. */
public class PageMathTest {

    @Test
    public void pagesRoundUpAndTheLastPageEndsTheList() {
        assertEquals(1, PageMath.getPageCount(0, 20));
        assertEquals(3, PageMath.getPageCount(41, 20));
        assertEquals(2, PageMath.getPageCount(40, 20));
        assertFalse(PageMath.hasEnoughPages(2, 41, 20));
        assertTrue(PageMath.hasEnoughPages(3, 41, 20));
    }
}
