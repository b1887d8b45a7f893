package com.midero.homeschool.notify.bean;

/**
 * A receiver typed into the contacts input: a phone number and its state (3 = being typed).
 */
public class Contacts {
    private String phone;
    private int status;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
