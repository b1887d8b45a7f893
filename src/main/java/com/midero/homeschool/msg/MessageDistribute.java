/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.midero.homeschool.msg;

public class MessageDistribute {
}
