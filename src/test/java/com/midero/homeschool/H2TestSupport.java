package com.midero.homeschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

/** H2 tests: waiting for the app's background requests, and signing in through the app's own businesses. */
public final class H2TestSupport {

    private H2TestSupport() {
    }

    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in by SMS code (a new account on first use) and sets the role on the server (25 parent, 75 teacher). */
    public static User signIn(String phone, int role) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] got = new Object[1];
        new RegisterBusiness(context).getVerifyCode(phone,
                (com.midero.homeschool.activity.base.IBaseRefreshViewListener) (type, data) -> got[0] = type == 112 ? data : got[0]);
        assertTrue(waitFor(() -> got[0] != null));
        VerifyCode code = (VerifyCode) got[0];
        code.phone = phone;
        LoginBusiness.getInstance().getAccountInfo(context, code, (type, data) -> got[0] = type == 15 ? data : got[0]);
        assertTrue(waitFor(() -> got[0] instanceof User));
        got[0] = null;
        new RegisterBusiness(context).chooseRole(role, (type, data) -> got[0] = type == 18 ? data : got[0]);
        assertTrue(waitFor(() -> got[0] != null));
        LoginBusiness.getInstance().getLoginUser().currentRoleType = role;
        return LoginBusiness.getInstance().getLoginUser();
    }

    /** The signed-in teacher creates a class. */
    @SuppressWarnings("unchecked")
    public static ClassInfo createClass(String name) throws Exception {
        Object[] got = new Object[1];
        new ClassBusiness(RuntimeEnvironment.getApplication()).createClass("实验小学", "", name, "",
                (type, data) -> got[0] = type == 25 ? data : got[0]);
        assertTrue(waitFor(() -> got[0] != null));
        return ((Group<ClassInfo>) got[0]).get(0);
    }

    /** The signed-in user joins (a parent) or asks to join (a teacher). */
    public static void joinClass(String classId) throws Exception {
        Object[] got = new Object[1];
        new ClassBusiness(RuntimeEnvironment.getApplication()).joinClass(classId, "", (type, data) -> got[0] = type == 28 ? type : got[0]);
        assertTrue(waitFor(() -> got[0] != null));
    }

    /** The signed-in teacher publishes a notice as the publish screen builds it; the server's copy comes back. */
    public static ClassMsg publish(String classId, String content, int needFeedback) throws Exception {
        ClassMsg msg = new ClassMsg();
        msg.classId = classId;
        msg.title = "";
        msg.content = content;
        msg.isNeedFeedback = needFeedback;
        msg.attachments = new ArrayList<>();
        msg.messageId = UUID.randomUUID().toString();
        msg.messageKey = msg.messageId;
        msg.messageTime = System.currentTimeMillis();
        Object[] got = new Object[1];
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (type, args) -> got[0] = args.getSerializable("classMsg"));
        new MessagePublishHandler(RuntimeEnvironment.getApplication()).publish(msg, 0);
        assertTrue(waitFor(() -> got[0] != null));
        return (ClassMsg) got[0];
    }
}
