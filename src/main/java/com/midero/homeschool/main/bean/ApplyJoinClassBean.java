/*
 * Declares an empty public bean class with no fields, constructors or methods.
 */
package com.midero.homeschool.main.bean;

public class ApplyJoinClassBean {

}
