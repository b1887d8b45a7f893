/*
 * Turns a server response's "messages" array into a Group of ClassMsg, parsing each element with
 * ClassMsgParser and then storing the group through ClassMsgDataBaseHelper.addMessageList before
 * returning it. A message the database does not yet hold is kept as parsed. A message it already
 * holds is kept only when it is type 0 and its content contains "撤回" after the first character; in
 * that case the stored copy is deleted first. All of this runs while holding the monitor of the
 * DataBaseHelper singleton.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析服务端返回消息数据信息<br>
 */
public class ClassMsgListParser implements IParser {

    @Override
    public BaseType parse(String content) {
        // Holding the shared DataBaseHelper lock keeps the hasMessage checks and the final
        // addMessageList in one critical section for any code that locks the same object.
        synchronized (DataBaseHelper.getInstance()) {
            Group<ClassMsg> msgGroup = new Group<ClassMsg>();
            ClassMsgDataBaseHelper classMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper
                    .getInstance().getDAO(ClassMsgDataBaseHelper.class);
            try {
                JSONObject obj = new JSONObject(content);
                JSONArray array = new JSONArray(obj.optString("messages"));
                for (int i = 0; i < array.length(); i++) {
                    ClassMsgParser parser = new ClassMsgParser();
                    ClassMsg message = (ClassMsg) parser.parse(array.getJSONObject(i).toString());
                    if (!classMsgDataBaseHelper.hasMessage(message.messageId, message.messageKey)) {
                        msgGroup.add(message);
                    } else { //判断是否为撤回消息
                        // indexOf(...) > 0 needs the word after index 0, so content such as "X撤回"
                        // matches but content that begins with "撤回" does not.
                        if (message.type == 0 && message.content.indexOf("撤回") > 0) {
                            if (LoginBusiness.getInstance().isLogin()) {
                                // The publisher check runs only while a user is logged in, so the
                                // replacement text is used only when the logged-in user sent the
                                // message.
                                if (message.publisherId.equals(LoginBusiness.getInstance().getLoginUser().userId)) {
                                    message.content = "你撤回了一条消息";
                                }
                            }
                            // The stored copy is removed before this recall version joins
                            // msgGroup, which addMessageList writes below.
                            classMsgDataBaseHelper.deleteData(message);
                            msgGroup.add(message);
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, the messages parsed before the error stay in msgGroup and are
                // still saved and returned.
                e.printStackTrace();
            }
            //更新信息
            classMsgDataBaseHelper.addMessageList(msgGroup);
            return msgGroup;
        }
    }
}
