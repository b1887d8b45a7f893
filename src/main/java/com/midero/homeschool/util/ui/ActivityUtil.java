/*
 * Keeps a static stack of open activities and wraps how screens are started and finished. Each
 * `next` overload fills defaults into the eight-argument form: -1 request code for a plain start,
 * 0 flags, and -1 animations for the default transition. The stack only changes through
 * pushActivity, popActivity and exit, so the screens must register themselves. The goBack forms
 * set the result first, then finish, then apply the exit animation.
 */
package com.midero.homeschool.util.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Stack;

/**
 * Opens and closes the J5 screens and keeps the stack of the open ones (BaseActivity pushes and
 * pops itself). A request code of 0 or more opens the screen for a result.
 */
public class ActivityUtil {
    /**
     * Holds strong references to each activity until popActivity or exit removes it.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * Returns the live stack itself, so changes by the caller change what exit will finish.
     */
    public static Stack<Activity> getActivityList() {
        return activityStack;
    }

    public static void pushActivity(Activity activity) {
        // Removing first keeps each activity in the stack at most once, so pushing it again moves
        // it to the top.
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    public static void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open screen; with killProcess the process ends too.
     */
    public static void exit(boolean killProcess) {
        // Pops the newest screen first. Screens already finishing are skipped but still removed,
        // so the stack ends empty.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (killProcess) {
            // Runs only after every screen has been asked to finish.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void next(Activity from, Class<?> to) {
        next(from, to, null, -1, 0, -1, -1, false);
    }

    public static void next(Activity from, Class<?> to, boolean finish) {
        next(from, to, null, -1, 0, -1, -1, finish);
    }

    public static void next(Activity from, Class<?> to, Bundle data, int reqCode) {
        next(from, to, data, reqCode, 0, -1, -1, false);
    }

    public static void next(Activity from, Class<?> to, Bundle data, int reqCode, boolean finish) {
        next(from, to, data, reqCode, 0, -1, -1, finish);
    }

    public static void next(Activity from, Class<?> to, int inAnim, int outAnim) {
        next(from, to, null, -1, 0, inAnim, outAnim, false);
    }

    public static void next(Activity from, Class<?> to, int flags, int inAnim, int outAnim) {
        next(from, to, null, -1, flags, inAnim, outAnim, false);
    }

    public static void next(Activity from, Class<?> to, Bundle data, int reqCode, int inAnim, int outAnim) {
        next(from, to, data, reqCode, 0, inAnim, outAnim, false);
    }

    public static void next(Activity from, Class<?> to, Bundle data, int reqCode, int flags, int inAnim, int outAnim) {
        next(from, to, data, reqCode, flags, inAnim, outAnim, false);
    }

    /**
     * Flags of 0 or less add none; animations of 0 or less keep the default transition.
     */
    public static void next(Activity from, Class<?> to, Bundle data, int reqCode, int flags,
                            int inAnim, int outAnim, boolean finish) {
        Intent intent = new Intent(from, to);
        if (data != null) {
            intent.putExtras(data);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        // 0 is a valid request code, so only negative values start without a result.
        if (reqCode >= 0) {
            from.startActivityForResult(intent, reqCode);
        } else {
            from.startActivity(intent);
        }
        // Must follow the start call. When only one animation is given, the other becomes 0,
        // meaning no animation on that side; for example, inAnim 12 with outAnim -1 gives (12, 0).
        if (inAnim > 0 || outAnim > 0) {
            from.overridePendingTransition(Math.max(inAnim, 0), Math.max(outAnim, 0));
        }
        // Finishing after the start leaves the new screen opening over the old one.
        if (finish) {
            from.finish();
        }
    }

    /** From a fragment: a request code of 0 or more comes back to the fragment's onActivityResult. */
    public static void next(Fragment from, Class<?> to, Bundle data, int reqCode, int flags,
                            int inAnim, int outAnim, boolean finish) {
        Activity activity = from.getActivity();
        Intent intent = new Intent(activity, to);
        if (data != null) {
            intent.putExtras(data);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        if (reqCode >= 0) {
            from.startActivityForResult(intent, reqCode);
        } else {
            from.startActivity(intent);
        }
        if (inAnim > 0 || outAnim > 0) {
            // The transition and finish apply to the fragment's host activity.
            activity.overridePendingTransition(Math.max(inAnim, 0), Math.max(outAnim, 0));
        }
        if (finish) {
            activity.finish();
        }
    }

    public static void goBack(Activity activity) {
        activity.finish();
    }

    public static void goBack(Activity activity, int inAnim, int outAnim) {
        activity.finish();
        // Called after finish so that the given animations replace the closing transition.
        activity.overridePendingTransition(inAnim, outAnim);
    }

    public static void goBackWithResult(Activity activity, int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // The result must be set before finish, or the caller does not receive it.
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void goBackWithResult(Activity activity, int resultCode, Bundle data, int inAnim, int outAnim) {
        goBackWithResult(activity, resultCode, data);
        activity.overridePendingTransition(inAnim, outAnim);
    }

    /**
     * Returns to the open screen of that class, closing those above it (or opens it anew).
     */
    public static void backActivityWithClearTop(Activity from, Class<?> to) {
        backActivityWithClearTop(from, to, null);
    }

    public static void backActivityWithClearTop(Activity from, Class<?> to, Bundle data) {
        Intent intent = new Intent(from, to);
        if (data != null) {
            intent.putExtras(data);
        }
        // With both flags, an open instance of `to` is brought to the top and receives the intent
        // rather than being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
        from.finish();
    }
}
