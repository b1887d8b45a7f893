/*
 * Finds a target pen and opens a single connection to it. getInstance keeps one process-wide
 * scanner holding the adapter and two scan callbacks: the legacy one below API 21 and a
 * ScanResultCallback from 21 on. startScan2 first connects a bonded target if there is one, and
 * only otherwise scans, stopping after 15 seconds. Each named device found is reported to the
 * caller's KwCallback and targets go to connect, while the static connections list limits the
 * scanner to one DeviceConnection at a time; init and close forward to KwNative.
 */
package app.bluetooth.obvabex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;

import app.bluetooth.pen.log.BleLog;

import com.obvabex.ddb.control.KwNative;
import com.obvabex.ddb.sdk.KwCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothScanner implements ScanListener {
    //蓝牙适配类
    public BluetoothAdapter adapter;
    //扫描结果回调函数
    public BluetoothAdapter.LeScanCallback leScanCallback;
    //是否正在扫描中
    public boolean scanning = false;
    //处理扫描任务的handler
    public Handler handler = new Handler();
    //app端的context
    public Context context;
    //从外部传递的callback
    public KwCallback callback;
    public DeviceConnection connection;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built scanner.
     */
    public static volatile BluetoothScanner instance;
    public ScanCallback scanCallback = null;
    public BluetoothLeScanner leScanner = null;
    /**
     * Shared by every scanner; DeviceConnection.disconnect removes its entry, which is what lets
     * connect open another device.
     */
    public static List<DeviceConnection> connections = new ArrayList<>();

    /**
     * Only the first call's context is kept; later calls get that same instance back.
     */
    public static BluetoothScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothScanner.class) {
                if (instance == null) {
                    instance = new BluetoothScanner(context);
                }
            }
        }
        return instance;
    }

    //构造方法
    public BluetoothScanner(Context context) {
        this.context = context;
        //获取BluetoothManager
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        //获取BluetoothAdapter
        adapter = bluetoothManager.getAdapter();
        //定义扫描结果回调方法
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice BluetoothDevice, int rssi, byte[] scanRecord) {
                if (BluetoothDevice == null || BluetoothDevice.getName() == null) {
                    //扫描到未命名的设备,不认为是我们希望的设备
                    return;
                }
                if (BluetoothDeviceFilter.isTargetDevice(BluetoothDevice)) {
                    connect(BluetoothDevice);
                }
                // Reported whether or not the device passed the filter.
                getCallback(BluetoothScanner.this).onScanDevice(BluetoothDevice);
            }
        };

        // startScan2 asks again for the LE scanner if it was null here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//判断SDK,如果SDK>=21，使用新的回调
            leScanner = adapter.getBluetoothLeScanner();
            scanCallback = new ScanResultCallback(this);
        }
    }

    public static KwCallback getCallback(BluetoothScanner the_scanner) {
        return the_scanner.callback;
    }

    /**
     * 获取已经配对的设备
     */
    public static ArrayList<BluetoothDevice> getBondedDevices2() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bluetoothDevices = bluetooth.getBondedDevices();
        // Null when the bonded set is null; otherwise a new list of its non-null devices, which is
        // empty when nothing is paired.
        if (bluetoothDevices == null) {
            return null;
        }
        Iterator<BluetoothDevice> iterator = bluetoothDevices.iterator();
        final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        BluetoothDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next();
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }


    public void onHidStateChange(int hidState, BluetoothDevice device) {

        if (device == null) {
            BleLog.info("btDevice == null");
            return;
        }
        // Any state other than STATE_CONNECTED is only logged.
        if (hidState != BluetoothProfile.STATE_CONNECTED) {
            BleLog.info("onHidConnectStateChange state != 2");

        }
    }


    //连接设备
    public void connect(BluetoothDevice BluetoothDevice) {
        BleLog.debug("connectGatt size:" + connections.size());
        // Opens a connection only while the shared list is empty; a target found while one is held
        // just logs an error.
        switch (connections.size()) {
            case 0:
                connection = new DeviceConnection(context);
                connections.add(connection);
                // Callback and device are set before connect, because DeviceConnection.connect
                // hands its callback to the new GattCallback; reassigning the scanner's callback
                // later does not reach this connection.
                connection.callback = callback;
                connection.device = BluetoothDevice;
                connection.connect(BluetoothDevice);
                return;
            default:
                BleLog.error("请先close上一个设备");
        }
    }

    public void close() {
        KwNative.getInstance().jniClose();
    }


    /**
     * 初始化函数
     */
    public void init() {
        KwNative.getInstance().jniInitial();
    }

    public void startScan2() {
        BleLog.debug("startScan()");

        // A bonded target is connected at once and the method returns early, so no scan or stop
        // timer starts.
        ArrayList<BluetoothDevice> deviceList = getBondedDevices2();
        if (deviceList != null) {
            for (BluetoothDevice BluetoothDevice : deviceList) {
                if (BluetoothDeviceFilter.isTargetDevice(BluetoothDevice)) {
                    BleLog.debug("Bluetooth setting list exist this!");
                    connect(BluetoothDevice);
                    return;
                }
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (leScanner == null) {
                leScanner = adapter.getBluetoothLeScanner();
            }
            if (leScanner != null) {
                leScanner.startScan(scanCallback);
            }
        } else {
            adapter.startLeScan(leScanCallback);
        }
        scanning = true;
        //15s后停止当前扫描
        handler.postDelayed(new Runnable() {
            public void run() {
                // If stopScan has already stopped the scan, this delayed task has nothing to do.
                if (BluetoothScanner.isScanning(BluetoothScanner.this)) {
                    stopScan();
                }
            }
        }, 15000);
    }

    public final void stopScan() {
        // Repeated calls do nothing after the first, until startScan2 sets the flag again.
        if (scanning) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (leScanner != null) {
                    leScanner.stopScan(scanCallback);
                }
            } else {
                adapter.stopLeScan(leScanCallback);
            }
            scanning = false;
        }
    }

    public static boolean isScanning(BluetoothScanner the_scanner) {
        return the_scanner.scanning;
    }

    public static void stopScanFromHandler(BluetoothScanner the_scanner) {
        the_scanner.stopScan();
    }

}
