/*
 * Checks that when the same account opens a second push connection elsewhere, this device shows
 * the SeesionOverdueAct notice, and dismissing it returns to the welcome screen and logs the user
 * out. The first push client connects when a J5 screen is opened. A second session is then
 * obtained through the SMS-code login, and a bare WebSocket is opened with it. The test follows
 * started activities from the open screen to the notice, and from the notice to WelcomeActivity.
 */
package com.midero.homeschool.ypush.receiver;

import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.SeesionOverdueAct;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.ypush.service.YPushServer;
import com.midero.stubserver.J5Handler;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class AnotherLoginGlobalReceiverTest {

    @Test
    public void aLoginElsewhereShowsTheOfflineNoticeAndLogsOut() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000981", "金老师", User.ROLE_TYPE_TEACHER);
        Application app = RuntimeEnvironment.getApplication();
        // The stored config must be present before the screen opens and the push client connects.
        ConfigBiz.getInstance().getConfig(app, null);
        assertTrue(waitFor(() -> !PreferenceUtil.getString(app, "config", "").isEmpty()));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPushServer.class),
                Robolectric.buildService(YPushServer.class).create().get().onBind(new Intent(app, YPushServer.class)));
        // an open J5 screen connects the push client
        ClassSearchActivity screen = Robolectric.buildActivity(ClassSearchActivity.class).setup().get();
        assertTrue(waitFor(() -> J5PushServer.isOnline(teacher.userId)));

        // the same account logs in on another device, whose push client connects
        J5ClassTestSupport.call(null, "POST", "verification_code", "phone=" + teacher.phone);
        // Exchanging the code with valid_type=10 yields a new session id for the same phone, which
        // acts as the login on the other device.
        String session = J5ClassTestSupport.call(null, "POST", "sessions/" + teacher.phone,
                "valid_type=10&rand_chars=" + J5Handler.smsCode(teacher.phone)).get("session_id").getAsString();
        // The socket path carries the new session and X-CLIENT-ID carries the same user id as the
        // client already online; the empty listener is enough, since only the act of connecting
        // matters.
        new OkHttpClient().newWebSocket(new Request.Builder().url(J5PushServer.address() + "/app/" + session)
                .header("X-CLIENT-ID", teacher.userId).build(), new WebSocketListener() { });

        // The lambda cannot assign a local variable, so the intent is kept in a one-element array;
        // each getNextStartedActivity call consumes the intent, so the one that is found must be
        // held.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(SeesionOverdueAct.class.getName(), next[0].getComponent().getClassName());
        // Building the notice from the started intent passes along whatever extras the screen put
        // in it.
        SeesionOverdueAct notice = Robolectric.buildActivity(SeesionOverdueAct.class, next[0]).setup().get();
        assertTrue(((TextView) notice.findViewById(R.id.tv_message)).getText().toString().contains("其他设备登录"));
        // The negative button both opens the welcome screen and clears the stored login, as the
        // next two checks require.
        J5ClassTestSupport.click(notice.findViewById(R.id.btn_negative));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserBiz.getInstance().getLoginUser(app));
    }
}
