/*
 * Keeps one shared registry that maps int signal types to lists of ISignal listeners. connect adds
 * a listener, skipping duplicates, or replaces the list. disconnect removes a listener. emit calls
 * every listener for a type with the payload, on the caller's thread. All changes to the registry
 * and emit's lookup take the same lock.
 */
package com.midero.homeschool.util.sigslot;

import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;

public final class SlotChannel {
    private static SlotChannel slotManager;

    /**
     * Creates the single shared instance on the first call and returns the same one after that.
     */
    public static SlotChannel obtain() {
        if (null == slotManager) {
            slotManager = new SlotChannel();
        }
        return slotManager;
    }

    private final Object _lock = new Object();

    private SlotChannel() {
        mSlotArray = new SparseArrayCompat<ArrayList<ISignal>>();
    }

    private SparseArrayCompat<ArrayList<ISignal>> mSlotArray;

    public static final int CONNECT_MODE_ADD = 1;
    /**
     * Any mode other than CONNECT_MODE_ADD takes the clear-and-add path.
     */
    public static final int CONNECT_MODE_CLEAR_AND_ADD = 2;

    public void connect(int signalType, ISignal call) {
        connect(signalType, call, CONNECT_MODE_ADD);
    }

    public void connect(int signalType, ISignal call, int mode) {
        synchronized (_lock) {
            if (mSlotArray.indexOfKey(signalType) >= 0) {
                ArrayList<ISignal> slots = mSlotArray.get(signalType);
                if (CONNECT_MODE_ADD == mode) {
                    // contains uses equals, so connecting an equal listener twice under ADD keeps
                    // one entry.
                    if (!slots.contains(call)) {
                        slots.add(call);
                    }
                }
                else {
                    slots.clear();
                    slots.add(call);
                }
            }
            else {
                ArrayList<ISignal> slots = new ArrayList<ISignal>();
                mSlotArray.put(signalType, slots);
                slots.add(call);
            }
        }
    }

    public void disconnect(int signalType, ISignal call) {
        synchronized (_lock) {
            ArrayList<ISignal> slots = mSlotArray.get(signalType);
            if (slots != null) {
                // The list stays in the array even when emptied, so later emits find it and call
                // no one.
                slots.remove(call);
            }
        }
    }

    public void emit(int signalType, Object data) {
        if (null == mSlotArray)
            return;
        ArrayList<ISignal> slots;
        synchronized (_lock) {
            ArrayList<ISignal> live = mSlotArray.get(signalType);
            if (live == null)
                return;
            // Listeners run on a copy taken under the lock, outside it, so a listener may connect
            // or disconnect during delivery without disturbing the loop.
            slots = new ArrayList<ISignal>(live);
        }
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).signal(signalType, data);
        }
    }

}
