/*
 * Gives five TaskStatus constants the numbers 1 to 5 in an array indexed by ordinal, so a switch
 * on a status can branch on a plain int; any other constant keeps the array's default 0.
 */
package com.midero.homeschool.bluetoothpen.ui.activity;

import com.midero.homeschool.bluetoothpen.TaskStatus;

// Maps TaskStatus ordinals to switch case labels
public final class TaskStatusMap {

    public static final int[] $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus = new int[TaskStatus.values().length];

    static
    {
        // For example, DOWNLOADING yields 1 here.
        $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus[TaskStatus.DOWNLOADING.ordinal()] = 1;
        $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus[TaskStatus.DOWNLOADED.ordinal()] = 2;
        $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus[TaskStatus.UNPACKING.ordinal()] = 3;
        $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus[TaskStatus.UNPACK_DONE.ordinal()] = 4;
        $SwitchMap$com$midero$homeschool$bluetoothpen$TaskStatus[TaskStatus.FILE_ERROR.ordinal()] = 5;
    }
}
