/*
 * A view that receives the join-class request messages to display.
 */
package com.midero.homeschool.main.view;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;

import java.util.List;

public interface IMainMessageView {
    void onBindJoinClassMessage(List<ApplyJoinClassMessage> msgList);
}
