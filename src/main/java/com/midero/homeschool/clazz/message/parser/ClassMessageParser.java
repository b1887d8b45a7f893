/*
 * Parses a single class message JSON object into one ClassMsg, using the same branching as the
 * list parser. When msgType is 2 the payload is homework. When msgType is 1 the inner "type" picks
 * a picture, notification or plain note, with msgType rewritten to 3 or 4 for the first two.
 * Unlike the list parser, it reads no classId and always returns an object. An unrecognised
 * msgType returns a ClassMsg with only type and time set and no data. A JSONException returns
 * whatever was filled before the error.
 */
package com.midero.homeschool.clazz.message.parser;

import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMessageParser implements IParser {

    @Override
    public Object parser(String jsonStr) {
        // The bean is created before parsing, so it is returned even when the input cannot be read
        // as a JSON object.
        ClassMsg classMsg = new ClassMsg();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            // A missing msgType becomes 0, which matches no branch and leaves the data unset.
            classMsg.setMsgType(Integer.valueOf(jsonObject.optInt("msgType")));
            classMsg.setMsgTime(jsonObject.optLong("msgTime"));
            // "data" may be a nested object or a string of JSON. If it is missing, this throws and
            // the message comes back with only type and time.
            JSONObject child = new JSONObject(jsonObject.optString("data"));

            // In the homework branch the message id comes from "homeworkId".
            if (classMsg.getMsgType().intValue() == 2) {
                ClassMsgHomework classMsgHw = new ClassMsgHomework();

                classMsgHw.setBookId(child.optString("bookId"));
                classMsg.setMessageId(child.optString("homeworkId"));
                classMsgHw.setBookInfo(child.optString("bookInfo"));
                classMsgHw.setPublisherId(child.optString("publisherId"));
                classMsgHw.setPublisher(child.optString("publisher"));
                classMsgHw.setTopicCount(child.optInt("topicCount"));
                classMsgHw.setFinishTime(child.optInt("finishTime"));
                classMsgHw.setSignedState(child.optInt("signedState"));
                classMsgHw.setPubTime(child.optLong("pubTime"));

                classMsg.setData(classMsgHw);
            } else if (classMsg.getMsgType().intValue() == 1) {
                // An inner "type" of 3 marks a picture note, and 4 marks a notification. Anything
                // else, including a missing value read as 0, is treated as a plain note.
                if (child.optInt("type") == 3) {
                    ClassMsgPicture classMsgPic = new ClassMsgPicture();
                    // msgType is rewritten so the returned object alone shows it is a picture
                    // message rather than a note.
                    classMsg.setMsgType(Integer.valueOf(3));
                    classMsg.setMessageId(child.optString("noteId"));
                    classMsgPic.setPublisher(child.optString("publisher"));
                    classMsgPic.setPublisherId(child.optString("publisherId"));
                    classMsgPic.setPubTime(child.optLong("pubTime"));
                    String content = child.optString("content");
                    // Strips the literal tag and its trailing space from the start of picture
                    // captions. For example, "<图片> hi" becomes "hi".
                    content = content.replaceAll("<图片> ", "");
                    classMsgPic.setContent(content);
                    List<Picture> fileDataList = new ArrayList<Picture>();
                    String dataStr = child.optString("fileData");
                    // If "fileData" is missing, this throws, and the data payload is never
                    // attached to the message.
                    JSONArray fa = new JSONArray(dataStr);
                    for (int i = 0; i < fa.length(); i++) {
                        JSONObject obj = fa.getJSONObject(i);
                        Picture picture = new Picture();
                        picture.setFileType(obj.optString("fileMinetype"));
                        picture.setHash(obj.optString("hash"));
                        picture.setKey(obj.optString("key"));
                        picture.setUrl(obj.optString("fileUrl"));
                        picture.setHeight(obj.optInt("height"));
                        picture.setWidth(obj.optInt("width"));
                        picture.setFileSize(obj.optInt("fileSize"));
                        // Each picture carries the note id so it can be matched back to its
                        // message.
                        picture.setMessageId(child.optString("noteId"));
                        picture.setPath("");
                        // The two %d placeholders stand for width and height, and they must be
                        // filled in before the URL is used.
                        picture.setThumbnailUrl(picture.getUrl()+"?imageView2/5/w/%d/h/%d");
                        fileDataList.add(picture);
                    }
                    classMsgPic.setPictures(fileDataList);
                    classMsg.setData(classMsgPic);

                } else if (child.optInt("type") == 4) {
                    ClassMsgNotify classMsgNotify = new ClassMsgNotify();
                    // Notifications are marked with msgType 4, and their confirm and viewed fields
                    // below start at fixed values, not values from the JSON.
                    classMsg.setMsgType(4);
                    classMsg.setMessageId(child.optString("noteId"));
                    classMsgNotify.setConfirmRate(0);
                    classMsgNotify.setPublisher(child.optString("publisher"));
                    classMsgNotify.setPublisherId(child.optString("publisherId"));
                    classMsgNotify.setPubTime(child.optLong("pubTime"));
                    classMsgNotify.setContent(child.optString("content"));
                    classMsgNotify.setKnow_state("0人已查看");
                    classMsgNotify.setHas_known(0);
                    classMsgNotify.setSignedState(child.optInt("signedState"));
                    classMsg.setData(classMsgNotify);

                } else {
                    // Plain notes keep the incoming msgType of 1.
                    ClassMsgNote classMsgNote = new ClassMsgNote();
                    classMsg.setMessageId(child.optString("noteId"));
                    classMsgNote.setPublisher(child.optString("publisher"));
                    classMsgNote.setPublisherId(child.optString("publisherId"));
                    classMsgNote.setPubTime(child.optLong("pubTime"));
                    classMsgNote.setContent(child.optString("content"));
                    classMsg.setData(classMsgNote);
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, so a caller receives a partly filled message with no
            // sign of failure.
            e.printStackTrace();
        }
        return classMsg;
    }
}
