/*
 * Receives push-service broadcasts and forwards each message to the shared MessageDistribute
 * instance, passing its group id in lower case and its payload decoded as a string.
 */
package com.midero.homeschool.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.d.ws.protocol.YQJPackage;
import com.midero.homeschool.push.business.MessageDistribute;

public class YPushReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.d.intent.filter.YPushServer.Message".equalsIgnoreCase(intent.getAction())) {// 判断是否是推送服务的消息
            if (intent.hasExtra("KEY_MESSAGE_DATA")) {// 判断是否有附加的消息
                YQJPackage pkg = (YQJPackage)intent.getParcelableExtra("KEY_MESSAGE_DATA");// 获取已经解析好的消息对象
                // groupId must be non-null, or toLowerCase throws. new String(byte[]) decodes the
                // payload with the platform default charset.
                MessageDistribute.getInstance().processCustomMessage(context, pkg.groupId.toLowerCase(),new String(pkg.data));
            }
        }
    }
}
