package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Material's Snackbar (the Material library is not among the packages built here):
 * a bar with the text and one action button at the bottom of the view's screen, removed when its
 * time is up or when the action has run once.
 */
public class Snackbar {
    public static final int LENGTH_LONG = 0;
    private static final long LONG_MILLIS = 2750;

    private final View anchor;
    private final LinearLayout bar;
    private final Button action;

    private Snackbar(View anchor, CharSequence text) {
        this.anchor = anchor;
        bar = new LinearLayout(anchor.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(anchor.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(anchor.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /**
     * The duration argument is ignored in this stub, so every bar stays LONG_MILLIS, unlike
     * Material, which uses it.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.setOnClickListener(null);
                listener.onClick(view);
                dismiss();
            }
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    /**
     * Each bar is added at once in this stub, unlike Material, which queues snackbars and shows
     * one at a time.
     */
    public void show() {
        ViewGroup content = anchor.getRootView().findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, LONG_MILLIS);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) bar.getParent();
        if (parent != null) {
            parent.removeView(bar);
        }
    }
}
