/*
 * Checks that a request to join a class, made by a second teacher, reaches the class creator over
 * the push channel and is stored as a message awaiting approval. Both teachers are signed up on
 * the test server, the first creates a class and is logged in, and the app config is fetched. The
 * push service's binder is registered so that binding can find it, and only then is the push
 * manager connected. The join request is posted only once the server shows the creator as online.
 */
package com.midero.homeschool.ypush;

import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.ypush.service.YPushServer;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgSysManagerTest {

    @Test
    public void aJoinRequestPushedToTheCreatorIsStoredForApproval() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000971", "韩老师", User.ROLE_TYPE_TEACHER);
        // createClass returns the server's JSON; its "oid" is the class id used both in the apply
        // path and in the final check.
        String classId = J5ClassTestSupport.createClass(teacher, "八小", "六年级1班").get("oid").getAsString();
        User other = J5ClassTestSupport.signUp("13900000972", "曹老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.logIn(teacher);
        Application app = RuntimeEnvironment.getApplication();
        // The config fetch finishes asynchronously, so the test polls until a non-empty value is
        // stored under the "config" preference before it goes on.
        ConfigBiz.getInstance().getConfig(app, null);
        assertTrue(waitFor(() -> !PreferenceUtil.getString(app, "config", "").isEmpty()));
        // the service that the app starts and binds, as Android would create it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPushServer.class),
                Robolectric.buildService(YPushServer.class).create().get().onBind(new Intent(app, YPushServer.class)));

        // Connecting binds YPushServer, and the registration above gives Robolectric a binder to
        // return for it.
        MsgSysManager.getInstance(app).connect();
        // The request is posted only after the push server counts the creator as online, so the
        // push it triggers has a connected client to reach.
        assertTrue(waitFor(() -> J5PushServer.isOnline(teacher.userId)));
        J5ClassTestSupport.call(other, "POST", "clazzs/" + classId + "/teacher/apply", "");
        // Exactly one stored request is needed here, so a lost push fails the wait, and so does
        // one stored twice.
        assertTrue(waitFor(() -> MessageBiz.getInstance().loadApplyJoinClassMessage(app).size() == 1));
        assertEquals(classId, MessageBiz.getInstance().loadApplyJoinClassMessage(app).get(0).getClazzId());
    }
}
