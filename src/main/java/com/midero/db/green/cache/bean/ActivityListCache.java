/*
 * Plain holder for one row: an oid, a long time, a read flag and a data string, filled by the
 * four-argument constructor or by setters.
 */
package com.midero.db.green.cache.bean;

/**
 * Entity of table "_ACTIVITY_LIST_CACHE" (greenDAO).
 */
public class ActivityListCache {

    private String oid;
    private long time;
    /**
     * Read through getHasRead rather than an is-prefixed getter.
     */
    private boolean hasRead;
    private String data;

    /**
     * Leaves oid and data null, time 0 and hasRead false until they are set.
     */
    public ActivityListCache() {
    }

    public ActivityListCache(String oid, long time, boolean hasRead, String data) {
        this.oid = oid;
        this.time = time;
        this.hasRead = hasRead;
        this.data = data;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
