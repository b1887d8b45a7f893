/* Stand-in for BubbleLayout's com.daasuu.bl.ArrowDirection (not served): the side of a bubble's arrow. */
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
