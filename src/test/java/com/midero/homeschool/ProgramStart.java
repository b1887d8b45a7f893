/*
 * Starts StubServer, launches the activity the manifest marks as launcher, and runs the main
 * looper for about a second so startup work can land. It then prints a flat text outline of every
 * visible view in every window on screen. The server is stopped in a finally block whatever
 * happens.
 */
package com.midero.homeschool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.midero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stand-in server on loopback, then the manifest's launcher under
 * Robolectric; prints what each window on the screen shows. Not part of the test suite (its name
 * doesn't end in Test); run with
 * mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // The port comes from -Dport when given; 0 lets the system pick a free one.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("stand-in server: " + server.baseUrl());
            System.out.println("launcher: " + launch.getComponent().getClassName());
            // asSubclass throws if the launcher class is not an Activity.
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), launch).setup();
            // Twenty rounds of idling with 50 ms sleeps give background replies about a second to
            // post back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Each root view, dialogs included, is a window of its own.
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                System.out.println("== window " + root.getContext().getClass().getSimpleName());
                print(root, "  ");
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View v, String indent) {
        // Returning here also skips every child of a hidden or gone view.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one; otherwise inputs would print as
        // plain text.
        if (v instanceof EditText) {
            System.out.println(indent + "[input] " + ((EditText) v).getText() + " (" + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + (v.isClickable() ? "[button] " : "") + text);
            }
        } else if (v instanceof ImageView && v.getWidth() > 0) {
            System.out.println(indent + "[image]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children keep the same indent, so the outline is flat.
                print(g.getChildAt(i), indent);
            }
        }
    }
}
