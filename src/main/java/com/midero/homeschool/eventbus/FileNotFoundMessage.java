/*
 * Event holding a path and a name; both stay null until assigned.
 */
package com.midero.homeschool.eventbus;

public class FileNotFoundMessage {

    public String path;
    public String name;
}
