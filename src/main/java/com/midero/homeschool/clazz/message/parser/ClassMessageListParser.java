/*
 * Turns a JSON array of class messages into a list of ClassMsg objects, each carrying a
 * type-specific payload built from the element's "data" field. When msgType is 2 the payload is
 * homework. When msgType is 1 it is split on the inner "type": 3 becomes a picture message and 4 a
 * notification, with msgType rewritten to match, and any other value becomes a plain note.
 * Elements with any other msgType are skipped. A JSONException ends the loop, and the list
 * gathered so far is still returned, so the result is never null but may be partial.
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

public class ClassMessageListParser implements IParser {
    @Override
    public Object parser(String jsonStr) {
        List<ClassMsg> list = new ArrayList<ClassMsg>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json = jsonArray.getJSONObject(i);
                ClassMsg classMsg = new ClassMsg();
                // optInt gives 0 for a missing key, so an element without msgType matches neither
                // branch below and is dropped.
                classMsg.setMsgType(Integer.valueOf(json.optInt("msgType")));
                classMsg.setMsgTime(json.optLong("msgTime"));
                // classId is set only when the key exists; otherwise the bean keeps its default
                // value.
                if (json.has("classId")) {
                    classMsg.setClassId(json.optString("classId"));
                }
                // optString returns a nested object's JSON text, so "data" may be either an
                // embedded object or a string holding one. A missing "data" gives an empty string,
                // which throws here and stops the parse of every remaining element.
                JSONObject child = new JSONObject(json.optString("data"));


                // Homework messages take their message id from "homeworkId", while all the
                // note-style branches use "noteId".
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
                    list.add(classMsg);
                } else if (classMsg.getMsgType().intValue() == 1) {
                    // The inner "type" is read separately in each condition, and 0 is used when it
                    // is missing, which routes the element to the plain-note branch.
                    if (child.optInt("type") == 3) {
                        ClassMsgPicture classMsgPic = new ClassMsgPicture();
                        // After this rewrite the returned msgType tells the kinds apart: 2 is
                        // homework, 3 is picture, 4 is notification, and 1 is a plain note.
                        classMsg.setMsgType(Integer.valueOf(3));
                        classMsg.setMessageId(child.optString("noteId"));
                        classMsgPic.setPublisher(child.optString("publisher"));
                        classMsgPic.setPublisherId(child.optString("publisherId"));
                        classMsgPic.setPubTime(child.optLong("pubTime"));
                        String content = child.optString("content");
                        // This removes the literal tag followed by one space; for example, "<图片>
                        // hi" becomes "hi". The pattern has no regex metacharacters, so replaceAll
                        // matches it as plain text.
                        content = content.replaceAll("<图片> ", "");
                        classMsgPic.setContent(content);
                        List<Picture> fileDataList = new ArrayList<Picture>();
                        String dataStr = child.optString("fileData");
                        // A missing or malformed "fileData" throws here and aborts the whole list,
                        // not just this element. An empty array gives a picture message with no
                        // pictures.
                        JSONArray fa = new JSONArray(dataStr);
                        for (int j = 0; j < fa.length(); j++) {
                            JSONObject obj = fa.getJSONObject(j);
                            Picture picture = new Picture();
                            picture.setFileType(obj.optString("fileMinetype"));
                            picture.setHash(obj.optString("hash"));
                            picture.setKey(obj.optString("key"));
                            picture.setUrl(obj.optString("fileUrl"));
                            picture.setHeight(obj.optInt("height"));
                            picture.setWidth(obj.optInt("width"));
                            picture.setFileSize(obj.optInt("fileSize"));
                            // Each picture is tagged with the id of the note it belongs to.
                            picture.setMessageId(child.optString("noteId"));
                            picture.setPath("");
                            // The thumbnail URL keeps two literal %d placeholders, for width and
                            // then height, so it must be formatted before it can be requested.
                            picture.setThumbnailUrl(picture.getUrl()+"?imageView2/5/w/%d/h/%d");
                            fileDataList.add(picture);
                        }
                        classMsgPic.setPictures(fileDataList);
                        classMsg.setData(classMsgPic);
                        list.add(classMsg);
                    } else if (child.optInt("type") == 4) {
                        ClassMsgNotify classMsgNotify = new ClassMsgNotify();
                        classMsg.setMsgType(4);
                        classMsg.setMessageId(child.optString("noteId"));
                        // These notification fields start at fixed values rather than values from
                        // the JSON: a rate of 0, a fixed viewed-count text and has_known set to 0.
                        classMsgNotify.setConfirmRate(0);
                        classMsgNotify.setPublisher(child.optString("publisher"));
                        classMsgNotify.setPublisherId(child.optString("publisherId"));
                        classMsgNotify.setPubTime(child.optLong("pubTime"));
                        classMsgNotify.setContent(child.optString("content"));
                        classMsgNotify.setKnow_state("0人已查看");
                        classMsgNotify.setHas_known(0);
                        classMsgNotify.setSignedState(child.optInt("signedState"));
                        classMsg.setData(classMsgNotify);
                        list.add(classMsg);
                    } else {
                        // Plain notes keep msgType 1, so any inner "type" other than 3 or 4 ends
                        // up here.
                        ClassMsgNote classMsgNote = new ClassMsgNote();
                        classMsg.setMessageId(child.optString("noteId"));
                        classMsgNote.setPublisher(child.optString("publisher"));
                        classMsgNote.setPublisherId(child.optString("publisherId"));
                        classMsgNote.setPubTime(child.optLong("pubTime"));
                        classMsgNote.setContent(child.optString("content"));
                        classMsg.setData(classMsgNote);
                        list.add(classMsg);
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only logged, so callers cannot tell a partial list from a complete
            // one.
            e.printStackTrace();
        }
        return list;
    }
}
