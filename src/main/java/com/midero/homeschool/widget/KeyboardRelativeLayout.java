/*
 * A plain RelativeLayout plus SoftKeyboardStateWatcher, which detects the soft keyboard from
 * layout passes. The watcher registers itself as a global layout listener when it is built. Each
 * layout compares the root view's height with the visible display frame, and listeners hear of an
 * open or a close only when the state flips. free() drops the listeners and unregisters the
 * watcher.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with the watcher the J5 screens use to hear the soft keyboard open and close.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Watches a root view's visible height: when it shrinks by more than a fifth of the view, the
     * keyboard counts as open. free() stops watching.
     */
    public static class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        public interface SoftKeyboardStateListener {
            void onSoftKeyboardOpened(int keyboardHeightInPx);

            void onSoftKeyboardClosed();
        }

        private final View rootView;
        private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
        /**
         * Holds the last reported state so listeners hear each open or close once, not on every
         * layout.
         */
        private boolean open;

        public SoftKeyboardStateWatcher(View rootView) {
            this.rootView = rootView;
            // The watcher is live from construction on, but nothing is reported before the next
            // layout pass.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
            listeners.add(listener);
        }

        public void free() {
            listeners.clear();
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            // The pixels the visible frame leaves out count as the keyboard height. Example: root
            // height 2000 and visible height 1200 give 800, which is more than 2000/5 = 400, so
            // listeners get opened(800).
            int hidden = rootView.getRootView().getHeight() - visible.height();
            if (!open && hidden > rootView.getRootView().getHeight() / 5) {
                open = true;
                // Looping over a copy lets a listener add listeners, or call free, during the
                // callback without breaking the loop.
                for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                    l.onSoftKeyboardOpened(hidden);
                }
            } else if (open && hidden <= rootView.getRootView().getHeight() / 5) {
                open = false;
                for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                    l.onSoftKeyboardClosed();
                }
            }
        }
    }
}
