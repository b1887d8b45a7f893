/*
 * Lists the question types, each pairing a camelCase key in value with a Chinese display label in
 * name. getName returns that label, not the constant's enum name(). The setters change the shared
 * constant for every user of it.
 */
package com.midero.homeschool.homework.online.util;

/**
 * 题型
 */
public enum QuestionTypeEnum {
    SINGLECHOICE("singleChoice", "单选题"),
    MULTICHOICE("multiChoice", "多选题"),
    JUDGEMENT("judgement", "判断题"),
    MATCHING("matching", "连线题"),
    FILLBLANK("fillBlank", "填空题"),
    QUESTION("question", "问答题"),
    CLOZE("cloze", "完形填空题");

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    QuestionTypeEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
