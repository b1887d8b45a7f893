/*
 * Robolectric tests of copying a class invite link. Each signs in, creates a class, and opens an
 * invite screen with that ClassInfo as a Serializable extra. The tests then tap copy and poll the
 * system clipboard for a link built from the sign-in's session id and the class id. The second
 * test runs both invite screens in turn. It checks that each stays open when tapped, finishes only
 * once the link arrives, and leaves the link on the clipboard.
 */
package com.midero.homeschool.invite.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.login.bean.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting by link: the class's invite link (the one the start screen opens) goes to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class GetInviteLinkActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void copyLinkPutsTheClassInviteLinkOnTheClipboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The returned user's sessionId becomes part of the expected link below.
        User teacher = H2TestSupport.signIn("13800001401", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级二班");
        GetInviteLinkActivity invite = Robolectric.buildActivity(GetInviteLinkActivity.class,
                new Intent(context, GetInviteLinkActivity.class).putExtra("classInfo", (java.io.Serializable) clazz)).setup().get();
                // Both invite options must show their text and be tappable before the copy is
                // tried.
                H2TestSupport.assertTappable(invite, R.id.layout_invite_by_wechat, "微信邀请");
                H2TestSupport.assertTappable(invite, R.id.layout_copy_link, "复制邀请链接");
        invite.findViewById(R.id.layout_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link fragment carries the session id and class id as query values; the
        // check only needs the clipboard text to contain it.
        String link = "invite?sessionId=" + teacher.sessionId + "&classId=" + clazz.classId;
        // The link is fetched asynchronously, so the clipboard is polled instead of read once.
        assertTrue(H2TestSupport.waitFor(() -> clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link)));
    }

    /** Both invite sheets stay open while the link is fetched, copy it, then close. */
    @Test
    public void copyLinkClosesTheSheetOnlyAfterTheLinkArrives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User teacher = H2TestSupport.signIn("13800001402", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级三班");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "invite?sessionId=" + teacher.sessionId + "&classId=" + clazz.classId;
        for (Class<? extends Activity> type : java.util.Arrays.asList(GetInviteLinkActivity.class, GetInviteLinkNoOtherClassActivity.class)) {
            // Clearing the clipboard first means the second screen cannot pass on the link the
            // first one copied.
            clipboard.clearPrimaryClip();
            Activity invite = Robolectric.buildActivity(type,
                    new Intent(context, type).putExtra("classInfo", (java.io.Serializable) clazz)).setup().get();
            invite.findViewById(R.id.layout_copy_link).performClick();
            // Right after the tap the screen must still be open; finishing happens only after the
            // link has come back.
            assertFalse(invite.isFinishing());
            assertTrue(H2TestSupport.waitFor(invite::isFinishing));
            // Once finished, the clipboard must hold the link, showing the copy happened before
            // closing.
            assertTrue(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
        }
    }
}
