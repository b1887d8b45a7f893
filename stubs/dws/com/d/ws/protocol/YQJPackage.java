/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A frame: header + payload. Wire form (big-endian): long pkgId, short count, short index,
 * byte status, 5 bytes type, 16 bytes reserved, UTF fromId, UTF toId, UTF groupId, int length
 * (-1: none), payload.
 */
public class YQJPackage implements Parcelable {
    public YQJHead head;
    public byte[] data;
    public long pkgId;
    public byte[] pkgType;
    public String fromId = "";
    public String toId = "";
    public String groupId = "";

    public YQJPackage(long pkgId, byte[] pkgType, byte[] data) {
        YQJHead h = new YQJHead();
        h.setPkgId(pkgId);
        h.setPkgType(pkgType);
        this.head = h;
        this.pkgId = pkgId;
        this.pkgType = pkgType;
        this.data = data;
    }

    public YQJPackage(YQJHead head, byte[] data) {
        this.head = head;
        this.data = data;
        this.pkgId = head.getPkgId();
        this.pkgType = head.getPkgType();
        this.fromId = head.getFromId();
        this.toId = head.getToId();
        this.groupId = head.getGroupId();
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeLong(head.getPkgId());
            out.writeShort(head.getPkgCount());
            out.writeShort(head.getPkgIndex());
            out.writeByte(head.getStatus());
            byte[] type = head.getPkgType() == null ? new byte[5] : head.getPkgType();
            out.write(type, 0, 5);
            byte[] rsv = head.getPkgRsv() == null ? new byte[16] : head.getPkgRsv();
            out.write(rsv.length >= 16 ? rsv : new byte[16], 0, 16);
            out.writeUTF(head.getFromId());
            out.writeUTF(head.getToId());
            out.writeUTF(head.getGroupId());
            out.writeInt(data == null ? -1 : data.length);
            if (data != null) {
                out.write(data);
            }
            out.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static YQJPackage decode(byte[] bytes) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            YQJHead h = new YQJHead();
            h.setPkgId(in.readLong());
            h.setPkgCount(in.readShort());
            h.setPkgIndex(in.readShort());
            h.setStatus(in.readByte());
            byte[] type = new byte[5];
            in.readFully(type);
            h.setPkgType(type);
            byte[] rsv = new byte[16];
            in.readFully(rsv);
            h.setPkgRsv(rsv);
            h.setFromId(in.readUTF());
            h.setToId(in.readUTF());
            h.setGroupId(in.readUTF());
            int len = in.readInt();
            byte[] payload = null;
            if (len >= 0) {
                payload = new byte[len];
                in.readFully(payload);
            }
            return new YQJPackage(h, payload);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<YQJPackage> CREATOR = new Creator<YQJPackage>() {
        @Override
        public YQJPackage createFromParcel(Parcel source) {
            return decode(source.createByteArray());
        }

        @Override
        public YQJPackage[] newArray(int size) {
            return new YQJPackage[size];
        }
    };
}
