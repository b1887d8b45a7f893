/*
 * Drives one notice from publishing to reminding, switching the signed-in account between a
 * teacher and two parents. The teacher publishes a notice that asks for feedback, and the
 * publish-success event hands back the stored message. One parent signs it with a feedback text.
 * Three screens are then built from that message's ids: the confirm-rate screen shows one done and
 * one not, the feedback screen lists the single card, and the remind screen fills a template with
 * the class name and records one reminder once it is sent and closes.
 */
package com.midero.homeschool.notify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.feedback.activity.MsgFeedbackActivity;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

/** The teacher sees who confirmed a notice (one of two parents), the confirming parent's feedback, and reminds the other. */
@RunWith(RobolectricTestRunner.class)
public class NotifyConfirmRateActivityTest {
    /**
     * As a JUnit rule, the server wraps each test method, so every sign-in, class and message
     * below is made while it is up.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void confirmRateAndFeedbackShowTheParentWhoConfirmed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The teacher's User is kept for its userId, which the feedback screen needs. Each signIn
        // is followed by the calls that must run as that account.
        User teacher = H2TestSupport.signIn("13800000901", 75);
        ClassInfo clazz = H2TestSupport.createClass("六年一班");
        // Two accounts join the class, so the notice has two recipients and the rate screen can
        // count one done and one not.
        H2TestSupport.signIn("13800000902", 25);
        H2TestSupport.joinClass(clazz.classId);
        H2TestSupport.signIn("13800000903", 25);
        H2TestSupport.joinClass(clazz.classId);

        // Switches back to the teacher before publishing, because the last sign-in was the second
        // parent.
        H2TestSupport.signIn("13800000901", 75);
        ClassMsg notice = new ClassMsg();
        notice.classId = clazz.classId;
        notice.title = "家长会";
        notice.content = "周五下午三点";
        // A value of 1 marks the notice as needing feedback; the feedback screen below is opened
        // with the same flag.
        notice.isNeedFeedback = 1;
        notice.attachments = new ArrayList<>();
        notice.messageId = UUID.randomUUID().toString();
        notice.messageKey = notice.messageId;
        // A one-slot array lets the lambdas write a result. It is reused for each wait and cleared
        // before the next one.
        Object[] got = new Object[1];
        // Captures the message carried by the publish-success event; later steps take their ids
        // from this copy, not from the local notice.
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (type, args) -> got[0] = args.getSerializable("classMsg"));
        new MessagePublishHandler(context).publish(notice, 0);
        // waitFor polls until the condition holds and returns whether it did, so the asynchronous
        // publish is asserted rather than assumed.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        ClassMsg sent = (ClassMsg) got[0];

        H2TestSupport.signIn("13800000902", 25);
        got[0] = null;
        // The parent signs with an empty first text and the feedback text. Only a callback of type
        // 548 stores its data; other types leave got as it was, so the wait goes on.
        new ClassMessageBusiness(context).sign(sent, "", "收到，准时参加", (type, data) -> got[0] = type == 548 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800000901", 75);
        // The sent message goes in under classMsg; the cast selects the Serializable overload of
        // putExtra.
        NotifyConfirmRateActivity rate = Robolectric.buildActivity(NotifyConfirmRateActivity.class,
                new Intent(context, NotifyConfirmRateActivity.class).putExtra("classMsg", (java.io.Serializable) sent)).setup().get();
        TextView confirmed = rate.findViewById(R.id.tv_confirm_count);
        // The counts load asynchronously, so the done count is waited for before the not-done
        // count is read directly.
        assertTrue(H2TestSupport.waitFor(() -> "1人已完成".equals(confirmed.getText().toString())));
        assertEquals("1人未完成", ((TextView) rate.findViewById(R.id.tv_unconfirm_count)).getText().toString());
        H2TestSupport.assertTappable(rate, R.id.layout_back, "返回");

        // The feedback screen takes the teacher's userId, the message id and the class id, plus
        // the same feedback flag the notice was published with.
        MsgFeedbackActivity feedback = Robolectric.buildActivity(MsgFeedbackActivity.class,
                new Intent(context, MsgFeedbackActivity.class).putExtra("is_need_feedback", 1)
                        .putExtra("user_id", teacher.userId).putExtra("message_id", sent.messageId)
                        .putExtra("classId", clazz.classId)).setup().get();
        // Passes only when the list exists, holds exactly one card, and that card's content equals
        // the parent's feedback text.
        assertTrue(H2TestSupport.waitFor(() -> {
            LinearLayout cards = feedback.findViewById(R.id.feedback_detail_list);
            return cards != null && cards.getChildCount() == 1 && "收到，准时参加".equals(
                    ((TextView) cards.getChildAt(0).findViewById(R.id.feedback_content)).getText().toString());
        }));

        // Opens the composer as a reminder from the confirm screen, with the not-confirmed-parents
        // flag set to 1.
        PublishNotifyActivity remind = Robolectric.buildActivity(PublishNotifyActivity.class,
                new Intent(context, PublishNotifyActivity.class).putExtra("message_id", sent.messageId)
                        .putExtra("from", "confirm").putExtra("unconfirm_parent_data", 1)).setup().get();
        EditText template = remind.findViewById(R.id.et_notify_content);
        assertTrue(H2TestSupport.waitFor(() -> template.getText().toString().contains("六年一班")));
        // Tapping the menu sends the reminder. The screen finishing marks the send as done, after
        // which the DAO's remind count for the message must be exactly 1.
        remind.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(remind::isFinishing));
        assertEquals(1, DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class).getRemindNumber(sent.messageId));
    }
}
