/*
 * Turns LRC lyric text into timed rows. text() resolves the constructor argument to the lyric
 * text. rows() scans that text line by line, collects the leading time tags and the text after
 * them, and sorts the result. parse() copies each row into an LrcLine inside an LrcLyrics, while
 * readLrc() returns the rows themselves in an LrcInfo together with any [ti:] title. Each call
 * rereads and reparses the source.
 */
package com.midero.homeschool.mediaplayer.lrc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics ("[mm:ss.xx]text" lines, several time tags per line allowed, "[ti:title]"),
 * given as the text itself or as the path of a file that holds it. Lines come out in time order.
 */
public class LrcParse {

    /**
     * Matches minutes, seconds and an optional fraction after '.' or ':'. The fraction becomes
     * milliseconds after padding, as shown in rows().
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern TITLE = Pattern.compile("\\[ti:(.*)]");

    private final String source;

    public LrcParse(String lrcOrPath) {
        this.source = lrcOrPath;
    }

    private String text() {
        File file = new File(source);
        // The argument counts as a path only when it is shorter than 1024 characters and names an
        // existing regular file; otherwise it is the lyric text itself. A file that cannot be read
        // yields empty text, and so no rows.
        if (source.length() < 1024 && file.isFile()) {
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "";
            }
        }
        return source;
    }

    public LrcLyrics parse() {
        ArrayList<LrcLine> lines = new ArrayList<>();
        for (LrcRow row : rows(null)) {
            LrcLine line = new LrcLine();
            line.setTime(row.currentTime);
            line.setText(row.content);
            lines.add(line);
        }
        LrcLyrics lyrics = new LrcLyrics();
        lyrics.setLrcRows(lines);
        return lyrics;
    }

    public LrcInfo readLrc() {
        LrcInfo info = new LrcInfo();
        info.lrcRows = rows(info);
        return info;
    }

    private ArrayList<LrcRow> rows(LrcInfo info) {
        ArrayList<LrcRow> rows = new ArrayList<>();
        for (String raw : text().split("\\r?\\n")) {
            Matcher title = TITLE.matcher(raw);
            // Any line holding a [ti:] tag sets the title, and a later one overwrites an earlier
            // one; parse() passes null, so it skips titles.
            if (title.find() && info != null) {
                info.title = title.group(1).trim();
            }
            Matcher m = TIME.matcher(raw);
            int end = 0;
            ArrayList<Long> times = new ArrayList<>();
            // Only tags that follow each other from the start of the line count, because the loop
            // stops at the first tag not at position end. So "[00:01.00]a[00:02.00]" yields one
            // time and the text "a[00:02.00]".
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                if (m.group(3) != null) {
                    // Pads to at least three digits and keeps the first three: ".5" gives 500,
                    // ".45" gives 450 and ".1234" gives 123. So "[01:02.45]" is 60000 + 2000 + 450
                    // = 62450 ms.
                    String frac = (m.group(3) + "00").substring(0, 3);
                    ms += Long.parseLong(frac);
                }
                times.add(ms);
                end = m.end();
            }
            String content = raw.substring(end).trim();
            // A line with several tags gives one row per time, all sharing the same text; a line
            // with no leading tag, such as the title line, gives none.
            for (Long t : times) {
                LrcRow row = new LrcRow();
                row.currentTime = t;
                row.content = content;
                rows.add(row);
            }
        }
        // Puts rows from multi-tag lines into playback order; Collections.sort is stable, so rows
        // with equal times keep their order in the text.
        Collections.sort(rows, (a, b) -> Long.compare(a.currentTime, b.currentTime));
        return rows;
    }
}
