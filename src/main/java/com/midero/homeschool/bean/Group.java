package com.midero.homeschool.bean;

import java.util.ArrayList;

/**
 * A list of items that is itself an item, as the J5 parsers and database helpers return them.
 */
public class Group<T> extends ArrayList<T> implements BaseType {
}
