/*
 * Declares an empty public class with no fields or methods.
 */
package com.midero.homeschool.provider.base;

public class DataBaseUpdateLog {
}
