package com.m2.m2frame.changeavatar;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The action sheet: a plain dialog listing the destructive items, then the other items, with a
 * cancel button. A click reports the item's position in that list (from 0), or -1 for cancel.
 * The message is left out: a plain dialog shows either a message or a list.
 */
public class AlertView {
    public enum Style { ActionSheet }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> onItemClickListener.onItemClick(this, which))
                .setNegativeButton(cancel, (dialog, which) -> onItemClickListener.onItemClick(this, -1));
    }

    public void show() {
        builder.show();
    }
}
