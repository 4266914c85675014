package com.quaralia.core.util.shake;

/**
 * 摇一摇回调
 */
public interface ShakeActionListener {
    void shakeAction();
}
