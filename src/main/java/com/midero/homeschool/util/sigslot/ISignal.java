/*
 * Listener that SlotChannel calls with the emitted signal type and its payload.
 */
package com.midero.homeschool.util.sigslot;

public interface ISignal{
    public void signal(int signalType, Object data);
}
