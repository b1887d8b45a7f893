/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.midero.homeschool.eventbus.im;

public class NewIMMessage {
}
