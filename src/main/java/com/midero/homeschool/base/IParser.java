/*
 * Turns a response string into a result of type R.
 */
package com.midero.homeschool.base;

public interface IParser<R> {
    R parse(String responseStr);
}
