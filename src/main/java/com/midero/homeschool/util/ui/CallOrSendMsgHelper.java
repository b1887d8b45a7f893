/*
 * Shows a bottom sheet for a phone number with three choices: call it, text it, or cancel. The
 * single eagerly created instance holds no state, so every call builds a new BottomSheetDialog.
 * Each item's click handler closes the sheet before it hands the number to TelephoneUtil. The
 * number and activity are copied into final locals so that the anonymous menu items can capture
 * them.
 */
package com.midero.homeschool.util.ui;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.widget.BottomSheetDialog;

public class CallOrSendMsgHelper {
    /**
     * Created when the class loads, and the private constructor blocks other instances, so
     * getInstance always returns this object.
     */
    private static CallOrSendMsgHelper callOrSendMsgHelper = new CallOrSendMsgHelper();

    private CallOrSendMsgHelper() {}

    public static CallOrSendMsgHelper getInstance() {
        return callOrSendMsgHelper;
    }

    public void showCallOrSendDialog(BaseActivity activity, String phoneNum) {
        final String phone = phoneNum;
        final BaseActivity context = activity;
        final BottomSheetDialog dialog = BottomSheetDialog.build(activity);

        BottomSheetDialog.MenuItem callMenuItem = new BottomSheetDialog.MenuItem<Object>(){
            @Override
            public void onClick(Object data) {
                // Each handler closes the sheet first, so the sheet is gone before the dialer or
                // messaging screen opens.
                dialog.dismiss();
                TelephoneUtil.callPhone(phone, context);
            }
        };
        callMenuItem.text = activity.getString(R.string.call);
        // The handlers ignore their data argument, so no payload is attached.
        callMenuItem.data = null;
        dialog.addItem(callMenuItem);

        BottomSheetDialog.MenuItem sendMenuItem = new BottomSheetDialog.MenuItem<Object>(){
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                // The empty string is the prefilled message body, so the SMS screen opens with
                // only the recipient filled in.
                TelephoneUtil.sendSMS(phone, "", context);
            }
        };
        sendMenuItem.text = activity.getString(R.string.send_msg);
        sendMenuItem.data = null;
        dialog.addItem(sendMenuItem);

        BottomSheetDialog.MenuItem cancelMenuItem = new BottomSheetDialog.MenuItem<Object>(){
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };

        cancelMenuItem.text = activity.getString(R.string.cancel);

        // Cancel becomes the separate bottom button rather than a third list row, and it only
        // closes the sheet.
        dialog.setBottomBtnItem(cancelMenuItem);

        // Shown through the activity's support fragment manager with an empty tag.
        dialog.show(activity.getSupportFragmentManager(), "");
    }
}
