/*
 * Holds one manager reached through a soft reference and created on demand, so a fresh one, with a
 * fresh queue, is built if memory pressure clears the old one. Send tasks are forwarded to its
 * FireQueue, which is built with the argument 20.
 */
package com.midero.homeschool.message.business;

import com.d.ws.util.FireQueue;

import java.lang.ref.SoftReference;

public class MsgSendQueueManager {

    private static final Object _lock = new Object();
    private static SoftReference<MsgSendQueueManager> _msgSendQueueManager;

    public static final MsgSendQueueManager getInstance() {
        // The lock makes the check and the creation one step, so concurrent callers share the same
        // instance while it is still reachable.
        synchronized (_lock) {
            MsgSendQueueManager newMsgSendQueueManager = _msgSendQueueManager == null ? null : _msgSendQueueManager.get();
            if (newMsgSendQueueManager == null) {
                newMsgSendQueueManager = new MsgSendQueueManager();
                _msgSendQueueManager = new SoftReference<MsgSendQueueManager>(newMsgSendQueueManager);
            }
            return newMsgSendQueueManager;
        }
    }

    private FireQueue mFireQueue;

    private MsgSendQueueManager() {
        mFireQueue = new FireQueue(20);
    }

    public void sendTask(FireQueue.FireTask fireTask) {
        if (null != mFireQueue) {
            mFireQueue.sendTask(fireTask);
        }
    }
}
