/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.sender;

import com.d.ws.NetConnect;
import com.d.ws.model.thrift.SysPkgTypeRelay;
import com.d.ws.protocol.YQJHead;
import com.d.ws.protocol.YQJPkgType;

/** Asks for the messages the server queued while this user was offline (header only). */
public class OfflineMessageSender extends Sender {
    public OfflineMessageSender(NetConnect connect) {
        super(connect);
    }

    @Override
    public boolean send() {
        YQJHead head = new YQJHead();
        head.setPkgId(System.currentTimeMillis());
        head.setPkgCount(1);
        head.setPkgIndex(1);
        head.setFromId(fromId);
        head.setPkgType(YQJPkgType.create().init().setMBSType(SysPkgTypeRelay.CSRequestOfflinePkg));
        return connect.send(head, null);
    }
}
