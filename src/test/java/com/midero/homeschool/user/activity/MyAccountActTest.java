package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.paycenter.activity.RechargeCenterActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActTest {

    @Test
    public void theAccountShowsTheServersBalanceAndOpensTheRechargeCentre() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000841", "secret1", 25);
        MyAccountAct activity = Robolectric.buildActivity(MyAccountAct.class).setup().get();
        TextView balance = activity.findViewById(R.id.my_account_balance);
        waitFor(() -> "0.00".equals(balance.getText().toString()));

        activity.findViewById(R.id.go_to_pay).performClick();
        assertEquals(RechargeCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
