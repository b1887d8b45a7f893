package com.midero.homeschool.invite.activity;

import static org.junit.Assert.assertTrue;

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
        User teacher = H2TestSupport.signIn("13800001401", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级二班");
        GetInviteLinkActivity invite = Robolectric.buildActivity(GetInviteLinkActivity.class,
                new Intent(context, GetInviteLinkActivity.class).putExtra("classInfo", (java.io.Serializable) clazz)).setup().get();
                H2TestSupport.assertTappable(invite, R.id.layout_invite_by_wechat, "微信邀请");
                H2TestSupport.assertTappable(invite, R.id.layout_copy_link, "复制邀请链接");
        invite.findViewById(R.id.layout_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "invite?sessionId=" + teacher.sessionId + "&classId=" + clazz.classId;
        assertTrue(H2TestSupport.waitFor(() -> clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link)));
    }
}
