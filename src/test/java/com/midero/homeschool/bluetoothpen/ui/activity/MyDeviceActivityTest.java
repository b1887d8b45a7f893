/*
 * Robolectric test of the pen pairing screen's whole flow: binding a scanned pen, routing its
 * taps, and unbinding it. Bluetooth is enabled on the shadow adapter before the activity is built.
 * The add row starts a scan through SWApi, the test feeds a fake pen into it and binds it from the
 * scan dialog. Raw pen messages are then handed to BluetoothPenViewModel's handler, and the
 * screens they start are read back through started(). find() walks dialog views by text to reach
 * the unbind entry and its warning.
 */
package com.midero.homeschool.bluetoothpen.ui.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bluetoothpen.model.PenMediaBean;
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.dk.sw.swblesdk.swcontrol.SWApi;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest {

    @Test
    public void bindsTheFoundPenOpensWhatItTapsAndUnbindsIt() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000201", "secret1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();

        activity.findViewById(R.id.rlAdd).performClick();
        // The wait makes sure a scan has registered with SWApi before a pen is fed into it.
        UserTestSupport.INSTANCE.waitFor(() -> SWApi.current() != null && SWApi.current().isRegistered());
        SWApi.current().feedPen("pen", "AA:BB:CC:DD:EE:01");
        ViewGroup devices = activity.getScanDialog().getView().findViewById(R.id.llDevices);
        // One row is expected: the single pen that was fed.
        UserTestSupport.INSTANCE.waitFor(() -> devices.getChildCount() == 1);
        // The name is read before binding so the bound pen's label can be compared with what the
        // scan dialog showed.
        String name = ((TextView) devices.getChildAt(0).findViewById(R.id.tvName)).getText().toString();
        devices.getChildAt(0).findViewById(R.id.tvBind).performClick();

        UserTestSupport.INSTANCE.waitFor(() -> activity.findViewById(R.id.llPen).getVisibility() == View.VISIBLE);
        assertEquals(name, ((TextView) activity.findViewById(R.id.tvPen)).getText().toString());

        // taps of the bound pen, as the pen reports them: in speak mode the question's explanation opens,
        // in read mode the question's audio plays
        BluetoothPenViewModel.Companion.handleBleMessage(activity, "{\"mac\":\"AA:BB:CC:DD:EE:01\",\"type\":2,\"code\":\"10001\"}");
        started(activity, ParseQuestionActivity.class);
        BluetoothPenViewModel.Companion.handleBleMessage(activity, "{\"mac\":\"AA:BB:CC:DD:EE:01\",\"type\":0,\"code\":\"10001\",\"bookOrder\":\"1\"}");
        Intent play = started(activity, PlayQuestionAudioActivity.class);
        // The parcelable under pen_media holds the media that the server's data maps to the tapped
        // code.
        assertEquals("Unit 1 Hello", ((PenMediaBean) play.getParcelableExtra("pen_media")).getName());

        // a long press offers to unbind; confirming the warning unbinds the pen
        activity.findViewById(R.id.llPen).performLongClick();
        // find yields null until the long press's menu shows the unbind text, so the click lands
        // only once that entry exists.
        UserTestSupport.INSTANCE.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.unbind_pen))).performClick();
        // The lambda yields the latest dialog only when it holds the remove text, which tells the
        // warning apart from the menu that opened it.
        Dialog warning = UserTestSupport.INSTANCE.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.remove_str)) != null ? ShadowDialog.getLatestDialog() : null);
        warning.findViewById(R.id.btn_positive).performClick();
        // GONE, not INVISIBLE, is what marks the pen as unbound.
        UserTestSupport.INSTANCE.waitFor(() -> activity.findViewById(R.id.llPen).getVisibility() == View.GONE);
    }

    /** the next screen of that class the activity starts (the location permission request aside) */
    private static Intent started(MyDeviceActivity activity, Class<?> screen) {
        return UserTestSupport.INSTANCE.waitFor(() -> {
            // getNextStartedActivity takes intents off Robolectric's queue one at a time, so each
            // poll drops one intent of another class, such as the permission request, until one of
            // the wanted class comes up.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        });
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly, or null if
     * there is none; buttons count because they extend TextView.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view visits no children and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
