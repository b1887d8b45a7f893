/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.protocol;

/** Package type: main, business and sub type (together the "MBS" type), data type and meta flags. */
public class YQJPkgType {
    private byte mainType;
    private byte businessType;
    private byte subType;
    private byte dataType;
    private byte metaType;

    public static YQJPkgType create() {
        return new YQJPkgType();
    }

    public YQJPkgType init() {
        mainType = businessType = subType = dataType = metaType = 0;
        return this;
    }

    public YQJPkgType set(byte[] data) {
        if (data != null && data.length >= 5) {
            mainType = data[0];
            businessType = data[1];
            subType = data[2];
            dataType = data[3];
            metaType = data[4];
        }
        return this;
    }

    public byte[] data() {
        return new byte[]{mainType, businessType, subType, dataType, metaType};
    }

    public YQJPkgType setMainType(byte v) {
        mainType = v;
        return this;
    }

    public YQJPkgType setBusinessType(byte v) {
        businessType = v;
        return this;
    }

    public YQJPkgType setSubType(byte v) {
        subType = v;
        return this;
    }

    public YQJPkgType setDataType(byte v) {
        dataType = v;
        return this;
    }

    public YQJPkgType setMetaType(YQJMetaType meta) {
        metaType = meta == null ? 0 : meta.value;
        return this;
    }

    /** main << 16 | business << 8 | sub, as SysPkgTypeRelay packs it. */
    public YQJPkgType setMBSType(int mbs) {
        mainType = (byte) (mbs >> 16);
        businessType = (byte) (mbs >> 8);
        subType = (byte) mbs;
        return this;
    }

    public byte getMainType() {
        return mainType;
    }

    public byte getBusinessType() {
        return businessType;
    }

    public byte getSubType() {
        return subType;
    }
}
