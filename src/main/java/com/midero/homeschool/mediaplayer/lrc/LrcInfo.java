/*
 * Holds a lyric's title and its list of LrcRow lines; both fields are public and start as null.
 */
package com.midero.homeschool.mediaplayer.lrc;

import java.util.ArrayList;

public class LrcInfo {
  public String title;
  public ArrayList<LrcRow> lrcRows;
}
