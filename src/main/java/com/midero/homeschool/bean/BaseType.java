package com.midero.homeschool.bean;

/**
 * Marks the J5 data items that Group and the group adapters hold.
 */
public interface BaseType {
}
