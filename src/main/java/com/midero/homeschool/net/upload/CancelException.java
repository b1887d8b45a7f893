/*
 * An IOException that carries only a message, so any handler catching IOException also catches it.
 */
package com.midero.homeschool.net.upload;

import java.io.IOException;

public class CancelException extends IOException{
    private static final long serialVersionUID = 1L;
    public CancelException(String msg) {
        super(msg);
    }
}
