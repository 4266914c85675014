package com.quaralia.ui.component;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the component tests. */
public class UiTestUtil {

    /** The app was opened from its launcher (a screen started on its own otherwise restarts the app). */
    public static void appStarted() {
        AppUtil.getApplication().setAppIsKilled(false);
    }

    /** Draws a pattern over a laid-out 3x3 view (cells 0..8, row by row), finger down to up. */
    public static void drawPattern(View view, int... cells) {
        float size = view.getWidth() / 3f;
        if (size <= 0) {
            throw new IllegalStateException("pattern view is not laid out");
        }
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3) * size + size / 2;
            y = (cells[i] / 3) * size + size / 2;
            MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Every text shown in a view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> shownDialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return new ArrayList<>();
        }
        return texts(d.getWindow().getDecorView());
    }

    /** Idles the main looper until the condition holds (background requests), at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
