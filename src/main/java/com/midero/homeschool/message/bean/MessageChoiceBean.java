/*
 * A menu entry with an icon id, a label and one of four choices. Each enum constant carries the
 * matching int constant, read through value().
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

public class MessageChoiceBean implements BaseType
{
    public static final int PUBLISH_MESSAGE_VALUE = 1;
    public static final int HW_BOOK_VALUE = 2;
    public static final int PICTURE_VALUE = 3;
    public static final int EVENT_ITEM_VALUE = 4;
    public int iconId;
    public String text;
    public MessageChoice choice;

    /**
     * value() returns the int given at construction, e.g. PICTURE.value() is 3 while
     * PICTURE.ordinal() is 2, so ordinal() cannot stand in for value().
     */
    public enum MessageChoice
    {
        // 以下顺序必须和类中常量保持一致
        /**
         * 发表消息
         */
        PUBLISH_MESSAGE(PUBLISH_MESSAGE_VALUE),

        /**
         * 作业本教学
         */
        HW_BOOK(HW_BOOK_VALUE),

        /**
         * 图片
         */
        PICTURE(PICTURE_VALUE),
        /**
         * 事件清单
         */
        EVENT_ITEM(EVENT_ITEM_VALUE)
        ;

        private MessageChoice(int value)
        {
            _value = value;
        }

        private int _value;

        public int value()
        {
            return _value;
        }
    }
}
