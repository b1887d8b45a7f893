/*
 * Maps EagleboyMessage entities to and from a plain bean with id, timestamps, category, data and
 * operation status. It also defines the message type strings grouped under the EagleMsgType
 * annotation.
 */
package com.midero.db.storer.bean;

import androidx.annotation.StringDef;

import com.midero.db.green.eagleboy.bean.EagleboyMessage;

public class MiddEagleboyMessage extends Middleware {
    public String id;
    public long createAt;
    public String category;
    public String data;
    public int optStatus;
    public long publishAt;

    public final EagleboyMessage toNotiMessage() {
        EagleboyMessage dao = new EagleboyMessage();
        dao.setId(id);
        dao.setCreateAt(createAt);
        dao.setCategory(category);
        dao.setData(data);
        dao.setOptStatus(optStatus);
        dao.setPublishAt(publishAt);
        return dao;
    }

    /**
     * A null entity returns null instead of throwing, so callers can pass a query result straight
     * in.
     */
    public static MiddEagleboyMessage fromNotiMessage(EagleboyMessage dao) {
        if (dao == null) {

            return null;
        }
        MiddEagleboyMessage middle = new MiddEagleboyMessage();
        middle.id = dao.getId();
        middle.createAt = dao.getCreateAt();
        middle.category = dao.getCategory();
        middle.data = dao.getData();
        middle.optStatus = dao.getOptStatus();
        middle.publishAt = dao.getPublishAt();
        return middle;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Lets lint check that an annotated String is one of these five constants; with no Retention
     * given, Java applies the default CLASS retention.
     */
    @StringDef(value = {TYPE_MATERIAL_PICTURE, TYPE_MATERIAL_TEXT, TYPE_MATERIAL_RADIO,TYPE_MATERIAL_SKETCH, TYPE_UNKNOWN})
    public @interface EagleMsgType {
    }

    /**
     * Callers compare against these values as plain strings, so renaming one changes what matches.
     */
    public static final String TYPE_MATERIAL_PICTURE = "MATERIAL_PICTURE";// 图片
    public static final String TYPE_MATERIAL_RADIO = "MATERIAL_RADIO";// 音频
    public static final String TYPE_MATERIAL_SKETCH = "MATERIAL_SKETCH";// 涂鸦图
    public static final String TYPE_MATERIAL_TEXT = "MATERIAL_TEXT";// 文本
    public static final String TYPE_UNKNOWN = "UNKNOWN";// 未知类型
}
