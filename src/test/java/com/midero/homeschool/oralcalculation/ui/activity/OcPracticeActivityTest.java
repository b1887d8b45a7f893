/*
 * Plays a ten-question oral arithmetic practice through the on-screen keypad and checks the result
 * screen. For each question it waits until the progress text shows the question number and the
 * keypad holds one child, then reads the newest expression row. It answers question 1 with 99 and
 * every later one with the value solve works out, then presses next, or the complete key on the
 * last question. The started result intent must carry exactly one wrong equation. The result
 * screen built from that intent shows the one-wrong title and ten expression rows.
 */
package com.midero.homeschool.oralcalculation.ui.activity;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.oralcalculation.model.OcPracticePreInfo;
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Oral arithmetic: a timed practice from the stand-in server, each answer typed and checked, then the result. */
@RunWith(RobolectricTestRunner.class)
public class OcPracticeActivityTest {
    /**
     * Runs once before any test of the class; JUnit requires a BeforeClass method to be static.
     */
    @BeforeClass
    public static void startServer() {
        UserTestSupport.INSTANCE.startServer();
    }

    @Test
    public void practiceChecksEachAnswerAndShowsTheResult() throws Exception {
        OcPracticePreInfo info = new OcPracticePreInfo();
        info.setLearningListId("unit1");
        info.setContentId("oral1");
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("__DATA", info);
        ActivityController<OcPracticeActivity> c = Robolectric.buildActivity(OcPracticeActivity.class, intent).setup();
        OcPracticeActivity a = c.get();
        ViewGroup keys = a.findViewById(R.id.keyView);
        for (int i = 0; i < 10; i++) {
            final int question = i + 1;
            // Progress counts from 1. Together with a single keypad child, it marks the next
            // question as ready before the row is read.
            assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.progressTxtView)).getText().toString().equals("" + question)
                    && keys.getChildCount() == 1));
            // Advances the main looper by half a second so work queued for the new question runs
            // before its row is inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            LinearLayout row = currentRow(a);
            // the first answer is given wrong on purpose
            String answer = i == 0 ? "99" : solve(row);
            // Each character is a separate key tap: 99 taps the 9 key twice, 12 taps 1 then 2, and
            // an operator answer is one tap.
            for (char ch : answer.toCharArray()) {
                key(keys, String.valueOf(ch)).performClick();
            }
            // Questions 1 to 9 move on with the 下一题 key; question 10 uses the complete key from
            // resources, which leads to the result screen.
            key(keys, i == 9 ? a.getString(R.string.keyboard_complete) : "下一题").performClick();
        }
        // The peek waits without taking the intent off the queue; getNextStartedActivity below
        // then takes it.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OcPracticeResultActivity.class.getName(), next.getComponent().getClassName());
        OcPracticeResultInfo result = next.getParcelableExtra("__DATA");
        assertNotNull(result);
        int wrong = 0;
        for (OcPracticeResultInfo.Equation e : result.getEquations()) {
            if (!e.isRight()) wrong++;
        }
        // Only question 1 was answered on purpose with 99, so exactly one equation may be marked
        // wrong.
        assertEquals(1, wrong);

        OcPracticeResultActivity r = Robolectric.buildActivity(OcPracticeResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("错了1题，继续加油吧~", ((TextView) r.findViewById(R.id.title1View)).getText().toString());
        // One row per question answered: ten.
        assertEquals(10, ((ViewGroup) r.findViewById(R.id.expressionListLayout)).getChildCount());
    }

    /** the row of the question on screen: the newest expression in the current-expression box */
    private static LinearLayout currentRow(OcPracticeActivity a) {
        // The current-expression layout holds a box as its first child; that box's last child is
        // the newest row, the one on screen.
        ViewGroup box = (ViewGroup) ((ViewGroup) a.findViewById(R.id.curOcExpressionLayout)).getChildAt(0);
        return (LinearLayout) box.getChildAt(box.getChildCount() - 1);
    }

    /** works out the blank of "a op b = r" from the items shown */
    private static String solve(LinearLayout row) {
        // The row is read as five items, a, operator, b, equals, result, at indexes 0 to 4. The
        // blank is the child whose class is OcAnswerView; if none is found, blank stays -1.
        String[] v = new String[5];
        int blank = -1;
        for (int k = 0; k < 5; k++) {
            v[k] = ((TextView) row.getChildAt(k)).getText().toString();
            if (row.getChildAt(k).getClass().getSimpleName().equals("OcAnswerView")) blank = k;
        }
        switch (blank) {
            // Blank result: a op b, so 3 + 4 = ? gives 7 and 9 - 4 = ? gives 5.
            case 4: return "" + ("+".equals(v[1]) ? Integer.parseInt(v[0]) + Integer.parseInt(v[2]) : Integer.parseInt(v[0]) - Integer.parseInt(v[2]));
            // Blank first operand: ? + 4 = 7 gives 7 - 4 = 3, and ? - 4 = 3 gives 3 + 4 = 7.
            case 0: return "" + ("+".equals(v[1]) ? Integer.parseInt(v[4]) - Integer.parseInt(v[2]) : Integer.parseInt(v[4]) + Integer.parseInt(v[2]));
            // Blank second operand: 3 + ? = 7 gives 4, and 9 - ? = 3 gives 9 - 3 = 6.
            case 2: return "" + ("+".equals(v[1]) ? Integer.parseInt(v[4]) - Integer.parseInt(v[0]) : Integer.parseInt(v[0]) - Integer.parseInt(v[4]));
            // Index 1, the operator, falls here, as does -1. It answers + when a + b equals r, so
            // 3 ? 4 = 7 gives + and 9 ? 4 = 5 gives -.
            default: return Integer.parseInt(v[0]) + Integer.parseInt(v[2]) == Integer.parseInt(v[4]) ? "+" : "-";
        }
    }

    /**
     * Depth-first search of the keypad tree. It returns the first TextView whose text equals the
     * key's text, checking a child before descending into it, and returns null when nothing
     * matches.
     */
    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
