/*
 * Holds one row of a contact list: a type code, a display name, a student record, a nested list of
 * further items and a linked record.
 */
package com.midero.homeschool.contact.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ContactListItem {

    public int              type;
    public String           name;
    public StudentInfo      contactInfo;
    /**
     * Starts empty rather than null, so callers can add nested items directly.
     */
    public ArrayList<ContactListItem>
                            invisibleList=new ArrayList<>();

    //a normal contact
    public StudentInfo      linkContactInfo;

    public ContactListItem(int type, String name,StudentInfo contactInfo) {
        this.type = type;
        this.name = name;
        this.contactInfo =contactInfo;
    }
}
