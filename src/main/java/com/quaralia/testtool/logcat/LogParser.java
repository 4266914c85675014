/*
 * Builds a Log from each raw line and tags it with the Level named by group 1 of the format's
 * pattern, or with Level.U when there is no pattern or nothing matches.
 */
package com.quaralia.testtool.logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogParser {

    private Pattern mLevelPattern;

    public LogParser(Format format) {
        mLevelPattern = format.getPattern();
    }

    public Log parseLine(String line) {
        Log log = new Log(line);
        log.setLevel(getLevel(line));
        return log;
    }

    private Level getLevel(String line) {
        if (mLevelPattern == null) {
            return Level.U;
        }
        Matcher matcher = mLevelPattern.matcher(line);
        if (matcher.find()) {
            String level = matcher.group(1);
            return Level.valueOf(level);
        }
        return Level.U;
    }

    /**
     * The timestamp is the fixed first 17 characters of the raw line.
     */
    public static String getTimeStamp(Log log) {
        return log.getMessage().substring(0, 17);
    }

}
