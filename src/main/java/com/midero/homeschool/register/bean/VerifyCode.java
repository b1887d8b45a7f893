package com.midero.homeschool.register.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * An SMS code request: the phone it went to and what the server answered for it.
 */
public class VerifyCode implements BaseType, Serializable {
    public String phone;
    public String rand_chars;
    public String encryption;
    public String value;
}
