/*
 * Holds one raw log line with the severity level assigned to it and a selection flag; the message
 * is fixed at construction, while the level and selection are set later.
 */
package com.quaralia.testtool.logcat;

public class Log {

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected;
    private Level mLevel;
    private String  mMessage;

    public Log(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public Level getLevel() {
        return mLevel;
    }

    public void setLevel(Level level) {
        mLevel = level;
    }

}
