/*
 * Carries a student id and an int new_size, both set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 资源库删除
 */

public class ResBoxDeleteMessage {
    public String student_id;
    public int new_size;

    public ResBoxDeleteMessage(String student_id, int new_size) {
        this.student_id = student_id;
        this.new_size = new_size;
    }
}
