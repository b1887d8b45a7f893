/*
 * Extends BaseBookBean with one boolean signature flag that starts false and changes only through
 * setSignature.
 */
package com.midero.homeschool.homework.bean;

/**
 *教材签名bean
 */

public class HomeworkSignatureBean extends BaseBookBean {
    private boolean isSignature = false;

    public boolean isSignature() {
        return isSignature;
    }

    public void setSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }




}
