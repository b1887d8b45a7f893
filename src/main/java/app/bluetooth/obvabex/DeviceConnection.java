/*
 * Holds one GATT link to a pen and turns the frames it receives as KwNative's data listener into
 * KwCallback calls. The constructor registers the listener, and connect opens GATT with a
 * GattCallback, which later stores the write characteristic here. requestBattery and
 * requestVersion need that characteristic before KwNative fills the 20-byte buffer and it is
 * written. disconnect closes GATT and frees the slot in BluetoothScanner's connection list.
 */
package app.bluetooth.obvabex;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import app.bluetooth.pen.log.BleLog;

import com.obvabex.ddb.control.KwNative;
import com.obvabex.ddb.sdk.KwCallback;

import java.math.BigInteger;
import java.util.UUID;

public class DeviceConnection implements DataListener {

    public static final UUID SERVICE_UUID = UUID.fromString("00001920-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("00002b00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002b01-0000-1000-8000-00805f9b34fb");
    /**
     * Static, so it holds the last connect or disconnect across all instances; GattCallback sets
     * it true.
     */
    public static boolean connected = false;

    public BluetoothDevice device;
    public KwCallback callback;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public Context context;
    public byte[] commandBuffer = new byte[20];


    public DeviceConnection(Context context) {
        this.context = context;
        KwNative.getInstance().setListener(this);
    }

    public void onCharacteristicReady(BluetoothGattCharacteristic characteristic) {

    }

    /**
     * With GATT already null it only logs, so a repeated call changes nothing.
     */
    public void disconnect() {
        if (gatt == null) {
            BleLog.warn("btGatt is null");
        } else {
            connected = false;
            BluetoothScanner.connections.remove(this);
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Type 0 is handled as version, 1 as battery and 2 as OID; other types are ignored.
     */
    public void onData(int frameType, byte[] packet) {
        switch (frameType) {
            case 0:
                StringBuilder versionNo = new StringBuilder();
                for (byte data : packet) {
                    // Each byte becomes a space and two hex digits, so 01 0A gives " 01 0A".
                    versionNo.append(String.format(" %02X", data));
                }
                callback.onVersion(versionNo.toString());
                break;
            case 1:
                if (packet == null || packet.length < 1) {
                    BleLog.error("battery packet too short");
                    break;
                }
                callback.onBattery(packet[0]);
                break;
            case 2:
                // OID frames need 11 bytes: bytes 0-7 hold the code, byte 8 the type (any value
                // other than 0, 1 or 2 becomes -1) and byte 10 the format that picks the decoding.
                if (packet == null || packet.length < 11) {
                    BleLog.error("oid packet too short");
                    break;
                }
                byte[] oidBytes = new byte[8];
                System.arraycopy(packet, 0, oidBytes, 0, 8);
                int type = packet[8] == 0 ? 0 : packet[8] == 1 ? 1 : packet[8] == 2 ? 2 : -1;
                String oid = "";
                switch (packet[10]) {
                    case (byte) 0x31:
                        int oidValue;
                        oidValue = 0;
                        int a0 = oidBytes[0] & 0xFF;
                        int a1 = oidBytes[1] & 0xFF;
                        int a2 = oidBytes[2] & 0xFF;
                        int a3 = oidBytes[3] & 0xFF;
                        int a4 = oidBytes[4] & 0xFF;
                        int a5 = oidBytes[5] & 0xFF;
                        int a6 = oidBytes[6] & 0xFF;
                        int a7 = oidBytes[7] & 0xFF;
                        //松翰
                        if ((a7 >> 7 & 1) == 0 && (a7 >> 6 & 1) == 1) {
                            if ((a7 >> 5 & 1) == 0) {
                                if ((a7 >> 4 & 1) == 0) {
                                    oidValue = ((a3 << 24) + (a2 << 16) + (a1 << 8) + (a0)) & 0x0FFFFFFF;
                                } else {
                                    BleLog.error("无效码");
                                }
                            } else {
                                BleLog.error("手写码");
                            }
                        } else if ((a7 >> 7 & 1) == 0 && (a7 >> 6 & 1) == 0) {
                            if ((a7 >> 5 & 1) == 0) {
                                if ((a7 >> 4 & 1) == 0) {
                                    oidValue = ((a0) + (a1 << 8)) & 0x0000FFFF;
                                } else {
                                    BleLog.error("无效码");
                                }
                            } else {
                                BleLog.error("手写码");

                            }
                        }
                        oid = String.valueOf(oidValue);
                        BleLog.debug("松翰 :" + oid);
                        break;
                    case (byte) 0x32:
                        // BigInteger reads the 8 bytes as signed big-endian, so 00 00 00 00 00 00
                        // 01 00 gives "256" and a set top bit gives a negative number; at most the
                        // first 16 characters are kept, minus sign included.
                        BigInteger oidNumber1 = new BigInteger(oidBytes);
                        oid = leadingDigits(oidNumber1.toString(10), 16);
                        break;
                    case (byte) 0x33:
                        BigInteger oidNumber2 = new BigInteger(oidBytes);
                        oid = leadingDigits(oidNumber2.toString(10), 16);
                        break;
                    default:
                        oid = "";
                }
                // The format byte goes out as two hex digits, e.g. "31"; unknown formats send an
                // empty OID.
                callback.onOid(oid, String.format("%02X", packet[10]), type);
                break;
        }
    }


    private static String leadingDigits(String value, int count) {
        return value.length() > count ? value.substring(0, count) : value;
    }

    //扫描到的并且连接的设备
    public void connect(BluetoothDevice BluetoothDevice) {
        GattCallback gattCallback = new GattCallback(context, callback, this);
        // autoConnect is false, so this is a direct attempt; sendPacket and disconnect use the
        // returned GATT.
        gatt = BluetoothDevice.connectGatt(context, false, gattCallback);
    }

    /**
     * Needs writeCharacteristic, which GattCallback only assigns once discovery finds the write
     * characteristic.
     */
    public void requestBattery() {
        KwNative.getInstance().sendGetBatteryCommand(commandBuffer);
        writeCharacteristic.setValue(commandBuffer);
        sendPacket(writeCharacteristic);
    }

    public void requestVersion() {
        KwNative.getInstance().sendGetVersionCommand(commandBuffer);
        writeCharacteristic.setValue(commandBuffer);
        sendPacket(writeCharacteristic);
    }

    /**
     * **发送信号函数**
     */
    public final void sendPacket(BluetoothGattCharacteristic characteristic) {

        if (gatt == null) {
            BleLog.error("BluetoothAdapter not initialized");
            return;
        }

        boolean isFalse = gatt.writeCharacteristic(characteristic);
        BleLog.info("send data pack to remote:" + isFalse);
        if (!isFalse) {
            BleLog.error("write false!");
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

}
