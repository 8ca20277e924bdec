package com.yanyusong.y_divideritemdecoration;

/**
 * Stand-in for Y_DividerItemDecoration's Y_Divider (the library is not served; obfuscated in the
 * code as com.yanyusong.y_divideritemdecoration.b): the lines at the left and top of one item; a
 * side may have none (null).
 */
public class Y_Divider {
    final Y_SideLine leftSideLine;
    final Y_SideLine topSideLine;

    Y_Divider(Y_SideLine left, Y_SideLine top) {
        this.leftSideLine = left;
        this.topSideLine = top;
    }
}
