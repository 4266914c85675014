package com.quaralia.app.message;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the message screens: reads the texts a person sees in a view tree and picks an
 * item of the menu dialog on top.
 */
final class MessageScreens {
    private MessageScreens() {
    }

    /** The shown TextView texts under a view, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row (direct child of the list) that shows this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + text + " in " + texts(list));
    }

    /** Clicks the item of the latest menu dialog that reads text. */
    static void clickMenu(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = dialog.getListView();
        ListAdapter adapter = lv.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                lv.performItemClick(adapter.getView(i, null, lv), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + text + " in " + items);
    }
}
