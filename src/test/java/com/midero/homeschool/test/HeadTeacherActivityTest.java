/*
 * Exercises the head teacher test screen and the parent screen against the test server, driving
 * each through button clicks and reading every outcome from the latest toast. One test creates a
 * class, pulls the invite code out of the success toast, adds a student and has a parent apply
 * with that code. Another checks that a repeated student is refused and that a non-numeric class
 * id ends the default join. The last starts message polling and checks the button label once the
 * first answer is in.
 */
package com.midero.homeschool.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class HeadTeacherActivityTest {

    /**
     * String.valueOf turns a missing toast into the text "null", so the startsWith, equals and
     * endsWith checks fail instead of throwing.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headTeacherCreatesClassAndAddsStudentThenParentAppliesWithInviteCode() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000101", "王老师");
        HeadTeacherActivity teacher = Robolectric.buildActivity(HeadTeacherActivity.class).setup().get();
        ((EditText) teacher.findViewById(R.id.editTextStudentName)).setText("一班");
        teacher.findViewById(R.id.btnCreateClass).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().startsWith("创建班级成功")));
        // Keeps only the digits after the invite-code label: a toast ending in 邀请码是：4821 gives
        // 4821. If the label is absent nothing matches, and the whole toast text is left.
        String inviteCode = toast().replaceAll(".*邀请码是：(\\d+).*", "$1");

        ((EditText) teacher.findViewById(R.id.editTextStudentToAdd)).setText("小明");
        teacher.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().equals("成功添加学生小明")));

        // Registering a second account makes it the current user, so the parent screen built next
        // runs as the parent.
        P1TestSupport.registerAndLogin("13800000102", "小明爸爸");
        ParentReleatedActivity parent = Robolectric.buildActivity(ParentReleatedActivity.class, new Intent()).setup().get();
        ((EditText) parent.findViewById(R.id.editTextICode)).setText(inviteCode);
        ((EditText) parent.findViewById(R.id.editTextStudentName)).setText("小明");
        parent.findViewById(R.id.btnJoinWithICode).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().equals("已申请作为小明家长加入，请等待班主任审批")));
    }

    @Test
    public void studentAddedTwiceIsReportedFailedAndACidInWordsStopsTheDefaultJoin() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000103", "李老师");
        HeadTeacherActivity teacher = Robolectric.buildActivity(HeadTeacherActivity.class).setup().get();
        ((EditText) teacher.findViewById(R.id.editTextStudentName)).setText("二班");
        teacher.findViewById(R.id.btnCreateClass).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().startsWith("创建班级成功")));
        ((EditText) teacher.findViewById(R.id.editTextStudentToAdd)).setText("小红");
        teacher.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().equals("成功添加学生小红")));
        // The name field still holds the same student, so this second add repeats the first one
        // and must be refused.
        teacher.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(P1TestSupport.waitFor(() -> toast().equals("添加学生小红失败")));

        P1TestSupport.registerAndLogin("13800000104", "小红妈妈");
        ParentReleatedActivity parent = Robolectric.buildActivity(ParentReleatedActivity.class, new Intent()).setup().get();
        ((EditText) parent.findViewById(R.id.editTextCid)).setText("二班");
        parent.findViewById(R.id.btnDefaultJoin).performClick();
        // the class found is named; the typed cid is no number, so the join stops there instead of crashing
        assertTrue(P1TestSupport.waitFor(() -> toast().endsWith("但使用cid二班加入")));
    }

    @Test
    public void receivingMessagesWhenNoNoticeIsNewKeepsTheScreen() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000105", "赵老师");
        HeadTeacherActivity teacher = Robolectric.buildActivity(HeadTeacherActivity.class).setup().get();
        Button receive = teacher.findViewById(R.id.btnRecvMsgSwitch);
        receive.performClick();
        // the first poll goes out 20 s after the start; its answer (no notice for the teacher) has come by 25 s
        long answered = System.currentTimeMillis() + 25000;
        // A single waitFor call may give up before the mark. Looping until one call returns true
        // waits out the full 25 s, however long each wait lasts.
        while (!P1TestSupport.waitFor(() -> System.currentTimeMillis() > answered)) {
        }
        // The label still reads as the stop button, so receiving stayed on after an empty answer;
        // the second click turns receiving off before the test ends.
        assertEquals("停止接收消息", receive.getText().toString());
        receive.performClick();
    }
}
