/*
 * Signal type ids for SlotChannel. Each must be distinct, because listeners are keyed by this int.
 */
package com.midero.homeschool.util.sigslot;

public final class SlotType {
    public final static int CHECK_ANOTHER_PLACE_LOGIN = 0x00;

    public final static int CONTACT_EDIT_TEACHER = 0x01;
    public final static int CONTACT_EDIT_STUDENT = 0x02;
    public final static int CONTACT_EDIT_PARENT = 0x03;
    public final static int CONTACT_DELETE = 0x04;
}
