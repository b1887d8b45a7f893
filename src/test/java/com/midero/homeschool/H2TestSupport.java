package com.midero.homeschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.polling.MessageNotifyService;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.business.SystemNoticeBusiness;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.stubserver.H2Handler;
import com.midero.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;

/** H2 tests: the stand-in server, waiting for the app's background requests, and signing in through the app's own businesses. */
public final class H2TestSupport {

    private H2TestSupport() {
    }

    /** The stand-in server for each test: {@code @Rule public final H2TestSupport.Server server = new H2TestSupport.Server();} */
    public static final class Server extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Exception {
            server = StubServer.start(0);
            CREATORS.clear();
        }

        @Override
        protected void after() {
            UserTestSupport.stop(server);
            // the version the stand-in offers back to its default, and the app's memory of the last one it heard
            H2Handler.latestVersion = "1.0";
            H2Handler.updateMethod = 3;
            AppUpdateBusiness.setLastVersionData(null);
        }
    }

    /** The position of the first item in the list that matches, -1 if none. */
    public static int position(AdapterView<?> list, Predicate<Object> match) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A class screen's (clazz.message) notice with this text. */
    public static Predicate<Object> isNotice(String content) {
        return o -> o instanceof com.midero.homeschool.clazz.message.bean.ClassMsg && ((com.midero.homeschool.clazz.message.bean.ClassMsg) o).getData() instanceof ClassMsgNotify
                && content.equals(((ClassMsgNotify) ((com.midero.homeschool.clazz.message.bean.ClassMsg) o).getData()).getContent());
    }

    /** Runs the main looper until the condition holds, for up to a minute of real time (a loaded machine is slow). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lays the activity's content out on a 1080x1920 px screen and asserts that each view a user taps has a size and shows its words (its own or its parts' text or description). */
    public static void assertTappable(Activity activity, int id, String words) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        View view = activity.findViewById(id);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(wordsOf(view).contains(words));
    }

    private static String wordsOf(View view) {
        StringBuilder words = new StringBuilder(view.getContentDescription() == null ? "" : view.getContentDescription());
        if (view instanceof TextView) {
            words.append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.append(wordsOf(((ViewGroup) view).getChildAt(i)));
        }
        return words.toString();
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
        ClassInfo clazz = ((Group<ClassInfo>) got[0]).get(0);
        CREATORS.put(clazz.classId, LoginBusiness.getInstance().getLoginUser());
        return clazz;
    }

    /** each class's creator as he was signed in when he created it */
    private static final Map<String, User> CREATORS = new HashMap<>();

    /** Runs the step signed in as the class's creator; the signed-in user stays. */
    private static void asCreator(String classId, Callable<?> step) {
        User me = LoginBusiness.getInstance().getLoginUser();
        LoginBusiness.getInstance().saveLoginUser(CREATORS.get(classId));
        try {
            step.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            LoginBusiness.getInstance().saveLoginUser(me);
        }
    }

    /** The class's creator agrees to the signed-in parent's request, as his system notice's 同意 does; the parent stays signed in. */
    public static void acceptedByCreator(String classId) {
        SysNotice apply = new SysNotice();
        apply.type = SysNotice.TYPE_APPLY_JOIN_CLASS;
        apply.data = "{\"apply_id\":\"" + LoginBusiness.getInstance().getLoginUser().userId + "\",\"clazz_id\":\"" + classId + "\"}";
        Object[] got = new Object[1];
        asCreator(classId, () -> {
            new SystemNoticeBusiness(RuntimeEnvironment.getApplication()).joinClassAcceptOrRefuse(apply, true, (type, data) -> got[0] = data);
            assertTrue(waitFor(() -> got[0] == apply));
            return null;
        });
    }

    /** The class's creator publishes a notice from his other phone: this phone keeps no copy, and its latest-message row of the class stays as it was. */
    private static ClassMsg publishedElsewhere(String classId, String notice) {
        LatestClassMessageDataBaseHelper rows = DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
        LatestClassMessage row = new LatestClassMessage();
        row.classId = classId;
        LatestClassMessage kept = rows.findData(row);
        ClassMsg[] sent = new ClassMsg[1];
        asCreator(classId, () -> DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class).deleteData(sent[0] = publish(classId, notice, 1)));
        rows.updateLatestMessage(kept);
        return sent[0];
    }

    /** Each class's creator publishes a notice (class id, then its text) from his other phone, which this phone's poll (MessageNotifyService) then brings. */
    public static void polled(String... classIdsAndNotices) {
        for (int i = 0; i < classIdsAndNotices.length; i += 2) {
            publishedElsewhere(classIdsAndNotices[i], classIdsAndNotices[i + 1]);
        }
        Robolectric.buildService(MessageNotifyService.class).create().startCommand(0, 1);
    }

    /** The class's creator publishes a notice from his other phone, which JPush (its custom message, as its stand-in broadcasts it) then brings to this phone. */
    public static void pushed(String classId, String notice) throws Exception {
        String message = new JSONObject().put("type", 10001).put("id", publishedElsewhere(classId, notice).messageId).put("date", System.currentTimeMillis()).put("title", "")
                .put("data", new JSONObject().put("classId", classId).toString()).toString();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
    }

    /** The signed-in user asks to join: a parent is let in by the creator, a teacher waits. */
    public static void joinClass(String classId) throws Exception {
        Object[] got = new Object[1];
        new ClassBusiness(RuntimeEnvironment.getApplication()).joinClass(classId, "", (type, data) -> got[0] = type == 28 ? type : got[0]);
        assertTrue(waitFor(() -> got[0] != null));
        int role = LoginBusiness.getInstance().getCurRole();
        if (role == 25 || role == 2) {
            acceptedByCreator(classId);
        }
    }

    /** The signed-in parent adds a child (or several) and joins the class with them (the creator lets them in); their ids come back, comma-separated as the request sends them. */
    @SuppressWarnings("unchecked")
    public static String joinWithChild(String classId, String... names) throws Exception {
        ClassBusiness business = new ClassBusiness(RuntimeEnvironment.getApplication());
        Object[] got = new Object[2];
        String childId = "";
        for (String name : names) {
            got[0] = null;
            business.addChild(name, "爸爸", (type, data) -> got[0] = type == 283 ? data : got[0]);
            assertTrue(waitFor(() -> got[0] != null));
            Group<Child> children = (Group<Child>) got[0];
            childId += (childId.isEmpty() ? "" : ",") + children.get(children.size() - 1).id; // all his children come back, the new one last
        }
        business.joinClass(classId, childId, (type, data) -> got[1] = type == 28 ? type : got[1]);
        assertTrue(waitFor(() -> got[1] != null));
        acceptedByCreator(classId);
        return childId;
    }

    /** Homework from book 5002 as the book screen builds it: its first unit's first lesson with the given topics. */
    public static HomeworkAttachment homework(String... topicIds) {
        HomeworkAttachment homework = new HomeworkAttachment();
        homework.type = Attachment.ATTACHMENT_TYPE_HOMEWORK;
        homework.bookId = "5002";
        homework.bookName = "数学 三年级 上册";
        homework.press = "人民教育出版社";
        homework.useTime = 30;
        homework.topicCount = topicIds.length;
        homework.topicsStr = "[{\"oid\":\"50021\",\"title\":\"第一单元\",\"content_children\":[{\"oid\":\"500211\",\"title\":\"第1课\",\"topics\":[\""
                + String.join("\",\"", topicIds) + "\"]}]}]";
        return homework;
    }

    /** The signed-in teacher publishes a notice as the publish screen builds it; the server's copy comes back. */
    public static ClassMsg publish(String classId, String content, int needFeedback, Attachment... attachments) throws Exception {
        ClassMsg msg = new ClassMsg();
        msg.classId = classId;
        msg.title = "";
        msg.content = content;
        msg.isNeedFeedback = needFeedback;
        msg.attachments = new ArrayList<>(Arrays.asList(attachments));
        msg.messageId = UUID.randomUUID().toString();
        msg.messageKey = msg.messageId;
        msg.messageTime = System.currentTimeMillis();
        Object[] got = new Object[1];
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (type, args) -> got[0] = args.getSerializable("classMsg"));
        new MessagePublishHandler(RuntimeEnvironment.getApplication()).publish(msg, 0);
        assertTrue(waitFor(() -> got[0] != null));
        return (ClassMsg) got[0];
    }

    /** Lays a list row out as a list 1080 px wide on a 1080x1920 screen does: its width, as high as it wants. */
    public static View layOutRow(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /** After a layout pass, what a user taps or reads has a size on the screen and shows these words (its own or a text inside it). */
    public static void assertShows(View view, String words) {
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " does not show " + words, shows(view, words));
    }

    private static boolean shows(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return view.getVisibility() == View.VISIBLE && view.getWidth() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }
}
