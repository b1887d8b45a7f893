/*
 * Holds a URL together with its start and end offsets in a piece of text.
 */
package com.midero.homeschool.util.ui;

class LinkSpec {
    String url;
    int start;
    int end;
}
