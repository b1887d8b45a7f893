/*
 * Gives each push notice a packed int type and maps a received type to the task class that
 * TaskReceiveQueue builds by reflection. The constants are computed once, when the class loads,
 * through type(). taskOf compares a type against them in a fixed chain. Any type without its own
 * branch falls back to the general-notice task, including listed constants that have no special
 * handler.
 */
package com.midero.homeschool.ypush.service.task;

import com.d.ws.model.thrift.SysPkgTypeRelay;

/**
 * Push message types (main << 16 | business << 8 | sub of the package type) and the task that
 * handles each. Main type 2 = notice; business 1 = class, 2 = post and feedback, 3 = child,
 * 4 = account and privilege, 5 = system, 6 = materials.
 */
public final class TaskConfig {
    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private TaskConfig() {
    }

    private static int type(int business, int sub) {
        // The main type is fixed at 2, and the casts keep only the low 8 bits of each argument.
        // With the packing described above, type(1, 1) is 2<<16 | 1<<8 | 1 = 131329 (0x020101).
        return SysPkgTypeRelay.convertToInt((byte) 2, (byte) business, (byte) sub);
    }

    /**
     * Sub numbers restart at 1 in each business group, so a sub value is unique only together with
     * its business byte.
     */
    public static final int TYPE_APPLY_JOIN_CLASS = type(1, 1);
    public static final int TYPE_ACCEPT_JOIN_CLASS = type(1, 2);
    public static final int TYPE_REFUSE_JOIN_CLASS = type(1, 3);
    public static final int TYPE_CLASS_TRANSFER = type(1, 4);
    public static final int TYPE_USER_LEAVE_CLASS = type(1, 5);
    public static final int TYPE_JOIN_CLASS_REJECTED_BY_PARENT = type(1, 6);
    public static final int TYPE_CLASS_RENAMED_TOUSERS = type(1, 7);
    public static final int TYPE_CLASS_DISMISS = type(1, 8);
    public static final int TYPE_CLASS_REPORT = type(1, 9);
    public static final int TYPE_TEACHER_BIND_STUDENT = type(1, 10);

    public static final int TYPE_ADD_CLASS_MESSAGE = type(2, 1);
    public static final int TYPE_DELETE_CLASS_MESSAGE = type(2, 2);
    public static final int TYPE_DELETE_FEEDBACK = type(2, 3);
    public static final int TYPE_MSG_COMMENT_ABOUT_ME = type(2, 4);
    public static final int TYPE_FEEDBACK_COMMENT_ABOUT_ME = type(2, 5);
    public static final int TYPE_CLASS_MESSAGE_FEEDBACK_TOPPED = type(2, 6);
    public static final int TYPE_CLASS_MESSAGE_FEEDBACK_LIKED = type(2, 7);
    public static final int TYPE_CLASS_MESSAGE_FEEDBACK_COMMENDED = type(2, 8);
    public static final int TYPE_EAGLE_OWL_MESSAGE_COMMENT = type(2, 9);

    public static final int TYPE_STUDENT_BE_MODIFIED = type(3, 1);
    public static final int TYPE_ADD_ASSOCIATED_PARENT = type(3, 2);
    public static final int TYPE_REMOVE_ASSOCIATED_PARENT = type(3, 3);
    public static final int TYPE_PARENT_ASSOCIATION_ACCEPTED = type(3, 4);
    public static final int TYPE_PARENT_ASSOCIATION_REJECTED = type(3, 5);
    public static final int TYPE_END_PARENT_ASSOCIATION = type(3, 6);

    public static final int TYPE_PRIVILEGE_ENABLED = type(4, 1);
    public static final int TYPE_PRIVILEGE_ABOUT_TO_EXPIRE = type(4, 2);
    public static final int TYPE_PRIVILEGE_EXPIRED = type(4, 3);
    public static final int TYPE_DELETE_CLIENT_DB = type(4, 4);

    public static final int TYPE_COMMON_SYSTEM_NOTICE = type(5, 1);
    public static final int TYPE_ACTIVITY_PROMPT_TO_USERS = type(5, 2);

    public static final int TYPE_EAGLEBOY_MATERIAL = type(6, 1);

    /** The task class for a push type; every other type is a general notice. */
    static Class<? extends TaskReceiveQueue.Task> taskOf(int pushType) {
        // An if-chain is used instead of a switch because these constants come from a method call
        // at run time and are not compile-time constants.
        if (pushType == TYPE_APPLY_JOIN_CLASS) {
            // Every returned class needs a public constructor taking (Context, PushMessageBean),
            // which TaskReceiveQueue.putMessage looks up by reflection. Without it, the message is
            // dropped after a printed stack trace.
            return JoinClassMessageProcessTask.class;
        } else if (pushType == TYPE_CLASS_DISMISS) {
            return ClassDismissProcessTask.class;
        } else if (pushType == TYPE_CLASS_REPORT) {
            return ClassReportMessageProcessTask.class;
        } else if (pushType == TYPE_DELETE_CLASS_MESSAGE) {
            return DelClassPostTask.class;
        } else if (pushType == TYPE_DELETE_FEEDBACK) {
            return DeleteFeedbackProcessTask.class;
        } else if (pushType == TYPE_DELETE_CLIENT_DB) {
            return DeleteClientDbProcessTask.class;
        } else if (pushType == TYPE_EAGLEBOY_MATERIAL) {
            return EagleboyMessageTask.class;
        }
        // Reached by every type with no branch above, including unknown ones and listed ones such
        // as TYPE_ACCEPT_JOIN_CLASS (business 1, sub 2).
        return GeneralMessageProcessTask.class;
    }
}
