/*
 * Tests how a class discussion's detail shows second-level replies. Four answers to one reply make
 * a "more" entry appear, and that entry opens a screen listing all four. A second test checks that
 * another teacher's answer is listed under the reply with both names. The helpers topic and reply
 * publish through the current Account's async API and block in P1TestSupport.waitFor until the
 * success callback stores its result. Their failure callbacks do nothing, so a failed publish
 * makes the wait time out and assertTrue fail.
 */
package com.midero.homeschool.leaf.activity;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPublishMsgCallBack;
import com.midero.homeschool.AccountCenter.IPublishReplyCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.core.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A discussion's detail shows three second-level replies of a reply; "more" loads all four. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityDiscussMsgDetailReplyMoreTest {

    /**
     * As used here, a reply sent with to -1 and root 0 is a first-level reply to the topic. A
     * reply sent with to and root both set to a reply's id answers that reply.
     */
    private static ReplyInfoData reply(Account me, int classId, int msgId, int to, int root, String text) throws Exception {
        // An array slot lets the anonymous callback hand its result back to this method.
        final ReplyInfoData[] done = new ReplyInfoData[1];
        me.Async_PublishClassReply(classId, msgId, to, text, "冯老师", root, me.GetCurRole().MemberId(), new IPublishReplyCallBack() {
            @Override
            public void OnPublishSuc(int nReqId, ReplyInfoData oData) {
                done[0] = oData;
            }

            @Override
            public void OnPublishFail(int nReqId, PublishReplyResult result) {
            }
        });
        assertTrue(P1TestSupport.waitFor(() -> done[0] != null));
        return done[0];
    }

    /** the topic "秋游" of the class, published by [me] */
    private static MsgInfoData topic(Account me, int classId) throws Exception {
        MsgInfoData[] msg = new MsgInfoData[1];
        // All five list arguments are empty and the argument after them is null. The callback's
        // five lists are ignored, and only the published message is kept.
        me.Async_PublisClassDiscussMsg(classId, "秋游", false, "去哪里？", 0, me.GetCurRole().MemberId(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, new IPublishMsgCallBack() {
                    @Override
                    public void OnPublishSuc(int nReqId, MsgInfoData oMsg, ArrayList<String> a, ArrayList<String> b,
                            ArrayList<String> c, ArrayList<String> d, ArrayList<String> e) {
                        msg[0] = oMsg;
                    }

                    @Override
                    public void OnPublishFail(int nReqId, MsgInfoData oMsg, PublishMsgResult oResult) {
                    }
                });
        assertTrue(P1TestSupport.waitFor(() -> msg[0] != null));
        return msg[0];
    }

    @Test
    public void moreLoadsEverySecondLevelReply() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000781", "冯老师");
        int classId = P1TestSupport.createClass("三年级五班");
        Account me = AccountCenter.GetInstance().GetCurAccount();
        assertTrue(P1TestSupport.waitFor(() -> me.GetCurRole() != null));
        MsgInfoData msg = topic(me, classId);
        // The first-level reply's id becomes both the target and the root of the four answers.
        int root = reply(me, classId, msg.MsgId(), -1, 0, "香山").ReplyInfoId();
        for (int i = 1; i <= 4; i++) {
            reply(me, classId, msg.MsgId(), root, root, "第" + i + "条");
        }

        // The detail screen needs the class id as an extra and the message packed by IntentUtil.
        Intent open = new Intent().putExtra("iClassId", classId);
        IntentUtil.putData(open, msg);
        ActivityDiscussMsgDetail detail = Robolectric.buildActivity(ActivityDiscussMsgDetail.class, open).setup().get();
        // The views are laid out before their text and visibility are checked.
        layOut(detail);
        P1TestSupport.assertShows(detail.findViewById(R.id.back_layout), "返回");
        ListView replies = detail.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(replies, R.id.text_reply_content, "香山") != null));
        // Rows are found by their reply text, and the "more" link is looked up inside that reply's
        // row.
        View more = P1TestSupport.rowWith(replies, R.id.text_reply_content, "香山").findViewById(R.id.linear_reply2_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        P1TestSupport.assertShows(more, "查看更多回复");
        more.performClick();

        // Robolectric does not launch the started intent, so the intent is taken from the shadow
        // and used to build the second screen.
        Intent next = shadowOf(detail).getNextStartedActivity();
        ActivityDiscussMsgDetailReplyMore all = Robolectric.buildActivity(ActivityDiscussMsgDetailReplyMore.class, next).setup().get();
        layOut(all);
        P1TestSupport.assertShows(all.findViewById(R.id.linear_btn_reply), "回复");
        ListView list = all.findViewById(R.id.listview);
        // All four answers must reach the adapter, whereas the detail row shows fewer than that.
        assertTrue(P1TestSupport.waitFor(() -> list.getAdapter().getCount() == 4));
        // populateItems creates the child views, so the fourth row can be read through getChildAt.
        shadowOf(list).populateItems();
        assertTrue(((TextView) list.getChildAt(3)).getText().toString().contains("第4条"));
    }

    /** a teacher with a longer name answers the head teacher's reply: the detail lists the answer under it */
    @Test
    public void answerFromALongerNameIsListed() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503001", "冯");
        int classId = P1TestSupport.createClass("三年级六班");
        // The added teacher's phone is the one registered next, so the account that answers is the
        // one that was added to the class.
        P1TestSupport.addTeacher(classId, "欧阳明月", "数学", "13806503002");
        Account head = AccountCenter.GetInstance().GetCurAccount();
        assertTrue(P1TestSupport.waitFor(() -> head.GetCurRole() != null));
        MsgInfoData msg = topic(head, classId);
        int root = reply(head, classId, msg.MsgId(), -1, 0, "香山").ReplyInfoId();
        // registerAndLogin makes the new account the current one, and the next reply is sent by
        // that account.
        P1TestSupport.registerAndLogin("13806503002", "欧阳明月");
        Account teacher = AccountCenter.GetInstance().GetCurAccount();
        assertTrue(P1TestSupport.waitFor(() -> teacher.GetCurRole() != null));
        reply(teacher, classId, msg.MsgId(), root, root, "植物园");

        Intent open = new Intent().putExtra("iClassId", classId);
        IntentUtil.putData(open, msg);
        ActivityDiscussMsgDetail detail = Robolectric.buildActivity(ActivityDiscussMsgDetail.class, open).setup().get();
        ListView replies = detail.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(replies, R.id.text_reply_content, "香山") != null));
        TextView answer = P1TestSupport.rowWith(replies, R.id.text_reply_content, "香山").findViewById(R.id.text_reply2_content1);
        // The answer line is expected to give the answering teacher's name, then the name of the
        // person answered, then the text.
        assertEquals("欧阳明月老师 回复 冯老师 :植物园", answer.getText().toString());
    }
}
