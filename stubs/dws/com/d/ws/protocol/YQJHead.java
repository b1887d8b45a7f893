/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.protocol;

/** Frame header. */
public class YQJHead {
    private long pkgId;
    private int pkgCount;
    private int pkgIndex;
    private String fromId = "";
    private String toId = "";
    private String groupId = "";
    private byte[] pkgType = YQJPkgType.create().data();
    private byte status;
    private byte[] pkgRsv = new byte[16];

    public long getPkgId() {
        return pkgId;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    public int getPkgCount() {
        return pkgCount;
    }

    public void setPkgCount(int pkgCount) {
        this.pkgCount = pkgCount;
    }

    public int getPkgIndex() {
        return pkgIndex;
    }

    public void setPkgIndex(int pkgIndex) {
        this.pkgIndex = pkgIndex;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId == null ? "" : fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId == null ? "" : toId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }

    public byte[] getPkgType() {
        return pkgType;
    }

    public void setPkgType(YQJPkgType type) {
        this.pkgType = type.data();
    }

    public void setPkgType(byte[] type) {
        this.pkgType = type;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getPkgRsv() {
        return pkgRsv;
    }

    public void setPkgRsv(byte[] pkgRsv) {
        this.pkgRsv = pkgRsv;
    }
}
