/*
 * Integer page arithmetic for paged lists: whole pages of perPage items, with a partial last page
 * counting as one more.
 */
package com.sina.vcomic.util;

public class PageMath {
    /**
     * Example: total 25 with perPage 10 gives 3 pages, so currentPage 3 returns true and 2 returns
     * false; total 20 gives 2 pages. perPage must be nonzero, or the division throws
     * ArithmeticException.
     */
    public static boolean hasEnoughPages(int currentPage, int total, int perPage) {
        if (total % perPage == 0) {
            return currentPage >= total / perPage;
        }
        return currentPage >= total / perPage + 1;
    }

    public static boolean isAtLeast(int value, int threshold) {
        return value >= threshold;
    }

    public static int getPageCount(int total, int perPage) {
        if (total <= 0) {
            // 保证至少有一页
            return 1;
        }
        // Example: 25 items at 10 per page give 2 full pages plus remainder 5, so 3.
        int remainder = total % perPage;
        int pages = total / perPage;
        return remainder == 0 ? pages : pages + 1;
    }
}
