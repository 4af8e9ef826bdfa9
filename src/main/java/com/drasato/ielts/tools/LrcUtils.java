package com.drasato.ielts.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词解析: reads a UTF-8 .lrc file and turns every time tag into a Statement (time in seconds,
 * lyric text), sorted by time. "[01:02.50]Hello" gives time 62.5 and lyric "Hello". A line with
 * several tags ("[00:01.00][00:09.00]Hi") gives one statement per tag. A tag with no text after
 * it gives a statement with an empty lyric, which marks where the line before it ends. Tags that
 * are not times ([ti:..], [ar:..], [offset:..]) and lines without tags are skipped.
 */
public class LrcUtils {

    private static final String TAG = "LrcUtils";

    /**
     * [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx]
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    private List<Statement> mLrcList = new ArrayList<Statement>();

    /**
     * @param path path of the .lrc file; a file that cannot be read leaves the list empty
     */
    public LrcUtils(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (first) {
                    // a UTF-8 byte order mark would hide the first tag
                    if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                        line = line.substring(1);
                    }
                    first = false;
                }
                parseLine(line);
            }
        } catch (IOException e) {
            L.e(TAG, "read lrc failed: " + path + " " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Collections.sort(mLrcList, new Comparator<Statement>() {
            @Override
            public int compare(Statement lhs, Statement rhs) {
                return Double.compare(lhs.getTime(), rhs.getTime());
            }
        });
    }

    private void parseLine(String line) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Double> times = new ArrayList<Double>();
        int textStart = 0;
        // the tags must follow one another from the start of the line
        while (matcher.find() && matcher.start() == textStart) {
            double minutes = Double.parseDouble(matcher.group(1));
            double seconds = Double.parseDouble(matcher.group(2));
            times.add(minutes * 60 + seconds);
            textStart = matcher.end();
        }
        if (times.isEmpty()) {
            return;
        }
        String lyric = line.substring(textStart).trim();
        for (Double time : times) {
            mLrcList.add(new Statement(time, lyric));
        }
    }

    public List<Statement> getLrcList() {
        return mLrcList;
    }

    /**
     * 一句歌词: start time in seconds and its text.
     */
    public static class Statement {
        private double time;
        private String lyric;

        public Statement(double time, String lyric) {
            this.time = time;
            this.lyric = lyric;
        }

        public double getTime() {
            return time;
        }

        public String getLyric() {
            return lyric;
        }
    }
}
