/*
 * Receives the platform's GATT events for one DeviceConnection. On connection, a worker thread
 * requests service discovery up to three times until onServicesDiscovered sets the volatile
 * servicesReady flag. Discovery then enables notifications on the read characteristic and stores
 * the write characteristic in the connection. Writing the notification descriptor leads to
 * onDescriptorWrite, which reports readiness to the KwCallback, and a disconnect closes the
 * connection.
 */
package app.bluetooth.obvabex;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.bluetooth.pen.log.BleLog;

import com.obvabex.ddb.control.KwNative;
import com.obvabex.ddb.sdk.KwCallback;

import java.util.List;
import java.util.UUID;

public class GattCallback extends BluetoothGattCallback {
	//从外部传递的回调函数
	public KwCallback callback = null;
	public DeviceConnection connection = null;
 	/**
 	 * Volatile because the retry thread reads it while the GATT callbacks write it.
 	 */
 	public volatile boolean servicesReady = false;
	/**
	 * Standard Client Characteristic Configuration descriptor, written to switch notifications on.
	 */
	private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
 	
	/**
	 * The context argument is not stored.
	 */
	public GattCallback(Context the_context, KwCallback callback, DeviceConnection connection) {
		/** for bluetooth callback function **/
		this.callback = callback;
		this.connection = connection;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		
		BleLog.debug("onConnectionStateChange:" + status + " , " + newState);
		
		// A GATT_SUCCESS status is acted on, and a disconnect is handled whatever its status.
		if(status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
			if(newState == BluetoothProfile.STATE_CONNECTED) {
				//连接成功
				BleLog.debug("connect success!");
				DeviceConnection.connected = true;
				// Cleared so a true left from an earlier connection does not end the new retry
				// loop at its first check.
				servicesReady = false;
				Thread b = new Thread(new Runnable( ) {
					@Override
					public void run( ) {
						int max_retry = 3;
						int retry_cnt = 0;
						// Calls discoverServices at least once, then every 600 ms for at most
						// three calls, stopping early once servicesReady is set; an interrupt only
						// cuts one wait short.
						do {
							gatt.discoverServices();
					 		try {
					 			Thread.sleep(600);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					 		retry_cnt++;
						} while(retry_cnt < max_retry && !servicesReady);
					}
				});
				b.start();
			}else{
				if(newState == BluetoothProfile.STATE_DISCONNECTED) {
					//断开连接
					BleLog.debug("disconnect success!");
					// Also reached when status is not GATT_SUCCESS; disconnect closes the GATT and
					// frees the scanner's single connection slot.
					connection.disconnect();
				}
			}
		}
	}
	
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);

		BleLog.debug("onServicesDiscovered:" + status);
		// Set before status or service is checked, so even a failed discovery ends the retry loop.
		servicesReady = true;
		BluetoothGattService service = gatt.getService(DeviceConnection.SERVICE_UUID);
    	if(service == null) {
    		BleLog.error("Not discover acmepen gatt service");
    	}
    	else{
    	    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
    	    BluetoothGattCharacteristic characteristic;
    	    for(int i=0; i<characteristics.size(); i++){
    	    	characteristic = characteristics.get(i);
    	    	// UUIDs are compared as strings; after handling, the read characteristic skips the
    	    	// write check.
    	    	if(characteristic.getUuid().toString().equals(DeviceConnection.READ_CHARACTERISTIC_UUID.toString())) {
    	    		BleLog.debug("Find Read Characteristic Complete");
					// Notifications are enabled only when the read characteristic supports them:
					// first the local flag, then the client configuration descriptor.
					if((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						connection.onCharacteristicReady(characteristic);
						//**订阅指定UUID 特征通知
						gatt.setCharacteristicNotification(characteristic, true);

						// Short pause between enabling notification locally and writing the
						// descriptor.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
						BluetoothGattDescriptor descriptor;
						for(int j = 0; j < descriptors.size(); j++) {
							descriptor = descriptors.get(j);
							if(!CCCD_UUID.equals(descriptor.getUuid()))
								continue;
							BleLog.debug("write descriptor:" + descriptor.getUuid().toString());
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							if(gatt.writeDescriptor(descriptor))
								BleLog.debug("write descriptor success");
						}
					}
					continue;
    	    	}
    	    	if(characteristic.getUuid().toString().equals(DeviceConnection.WRITE_CHARACTERISTIC_UUID.toString())) {
    	    		BleLog.debug("Find Write Characteristic Complete");
    	    		// requestBattery and requestVersion depend on this assignment.
    	    		connection.writeCharacteristic = characteristic;
    	    	}
    	    }
    	}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		byte[] data = characteristic.getValue();
		
		// Notification data is only logged here, and only when KwNative recognises it as a command
		// response.
		if(KwNative.getInstance().isKwRCUResponse(data)){
			BleLog.warn("is acmepen command");
			BleLog.printBytes(data);
		}
	}
	
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
		
		BleLog.debug("onDescriptorWrite:" + status);
		if(callback != null) {
			// Reports true whatever the write status was.
			callback.onGattStatus(true);
		}
	}
	
	public static boolean isServicesReady(GattCallback the_callback){
		return the_callback.servicesReady;
	}
}
