/*
 * Keeps one Bluetooth LE GATT connection to a peripheral that has a serial-style service and
 * reports its progress as in-process broadcasts carrying the raw GATT status and state. A client
 * binds, calls initialize, then connect with an address, waits for ACTION_GATT_CONNECTED and then
 * ACTION_GATT_SERVICES_DISCOVERED, then calls enableTXNotification and sends bytes with
 * writeRXCharacteristic. Bytes pushed by the peripheral come back as ACTION_DATA_AVAILABLE with
 * the payload in EXTRA_DATA. mBluetoothGatt is the shared state: connect sets it and close clears
 * it. A single Handler holds the service-discovery timeout, and every connection-state or
 * discovery callback cancels it. Unbinding the service closes the connection.
 */
package bodykey.base.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import bodykey.base.common.CommonFc;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class UartService extends Service {
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	
	/**
	 * Action names used as LocalBroadcastManager intents, so only receivers registered in this
	 * process get them.
	 */
	public static final String ACTION_GATT_CONNECTED =												  "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED =											  "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CANNOT_CONNECTED =										  "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = 									  "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = 												  "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = 														  "com.nordicsemi.nrfUART.EXTRA_DATA";
	public static final String DEVICE_DOES_NOT_SUPPORT_UART =										  "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
	public static final String STATUS = "com.nordicsemi.nrfUART.STATUS";
	public static final String NEWSTATE = "com.nordicsemi.nrfUART.NEWSTATE";

	/**
	 * Service, characteristic and descriptor identifiers; only the RX service, its RX and TX
	 * characteristics and the CCCD descriptor are used below.
	 */
	public static final UUID TX_POWER_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
	public static final UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * Public so callers can poll it; it holds one of the three STATE_ constants and is updated by
	 * connect and by the GATT callbacks.
	 */
	public  int mConnectionState = STATE_DISCONNECTED;

	/**
	 * Created with no explicit Looper, so it posts to the thread that builds the service; GATT
	 * callbacks use it to cancel the discovery timeout.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Binder for in-process clients: the object returned by getService is this running instance,
	 * so its methods can be called directly.
	 */
	public class LocalBinder extends Binder {
		public UartService getService() {
			return UartService.this;
		}
	}

	/**
	 * Every state broadcast carries STATUS and NEWSTATE extras; callers pass 0,0 when no GATT
	 * values apply, such as DEVICE_DOES_NOT_SUPPORT_UART.
	 */
	private void broadcastUpdate(final String action, int status, int newState) {
		final Intent intent = new Intent(action);
		intent.putExtra(STATUS, status);
		intent.putExtra(NEWSTATE, newState);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Only a TX characteristic adds EXTRA_DATA; any other characteristic still broadcasts
	 * ACTION_DATA_AVAILABLE but with no payload.
	 */
	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
        
        if(TX_CHAR_UUID.equals(characteristic.getUuid()))
        {
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
        }
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releasing the last binding tears down the GATT, so a client that unbinds must connect
		// again after rebinding.
		close();
		return super.onUnbind(intent);
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 *
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e("InBodySDK", "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		// The adapter is fetched again on every call, while the manager is cached after the first
		// successful lookup.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e("InBodySDK", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}


	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 *
	 * @param mBluetoothDeviceAddress The device address of the destination device.
	 *
	 * @return Return true if the connection is initiated successfully. The connection result
	 *         is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connect(String mBluetoothDeviceAddress) {
		// Returns false without connecting when initialize has not produced an adapter or the
		// address is null.
		CommonFc.log("call connect function ");
		if (mBluetoothAdapter == null || mBluetoothDeviceAddress == null) {
			Log.w("InBodySDK", "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device: close the old connection first.
		if (mBluetoothGatt != null) {
			// Any GATT still held is closed here, whatever address it was opened for, before a
			// new one replaces it.
			Log.d("InBodySDK", "Trying to use an existing mBluetoothGatt for connection.");
			close();
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
		if (device == null) {
			Log.w("InBodySDK", "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// Runs straight after connectGatt so stale cached services are dropped before discovery;
		// its boolean result is not checked.
		refreshDeviceCache(mBluetoothGatt);
		this.mBluetoothDeviceAddress = mBluetoothDeviceAddress;
		// The state stays CONNECTING until onConnectionStateChange reports a result.
		mConnectionState = STATE_CONNECTING;
		return true;
	}
	private void CheckConnect(int mSecond)
	{
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Log.e("InBodySDK", "CheckConnect TIMEOUT");
				try {
					disconnect();
					broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, 133, BluetoothProfile.STATE_DISCONNECTED);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, mSecond);
	}

	/**
	 * Arms a 10 second timeout. If no connection or discovery callback clears the handler first,
	 * it reports CANNOT_CONNECTED with status 129 and STATE_DISCONNECTED.
	 */
	private void CheckServiceDiscover()
	{
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Log.e("InBodySDK", "CheckServiceDiscover TIMEOUT");
				mConnectionState = STATE_DISCONNECTED;
				disconnect();
				broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, 129, BluetoothProfile.STATE_DISCONNECTED);
			}
		}, 10000);
	}
	
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Clears every pending runnable on the handler, which cancels a discovery timeout left
			// over from an earlier step.
			handler.removeCallbacksAndMessages(null);
			// Statuses in this set count as a failed connection whatever newState says. The link
			// is dropped, and the raw status goes out with CANNOT_CONNECTED so receivers can tell
			// the cases apart.
			if(status == 0x81 || status == 0x85 || status == 8 || status == 0x16 || status == 0X3E)
			{
				mConnectionState = STATE_DISCONNECTED;
				disconnect();
				broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, newState);
			}else{
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					String intentAction = ACTION_GATT_CONNECTED;
					mConnectionState = STATE_CONNECTED;
					broadcastUpdate(intentAction, status, newState);
					// The timeout is armed before discoverServices, so a discovery that never
					// calls back still ends in CANNOT_CONNECTED after 10 seconds.
					CheckServiceDiscover();
					mBluetoothGatt.discoverServices();

				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					String intentAction = ACTION_GATT_DISCONNECTED;
					mConnectionState = STATE_DISCONNECTED;
					broadcastUpdate(intentAction, status, newState);
				}
			}
			Log.i("InBodySDK", "UART Status:"+status+", New State:"+newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The discovery timeout is cancelled even on failure; a failed discovery disconnects
			// and is reported as CANNOT_CONNECTED with the raw status.
			handler.removeCallbacksAndMessages(null);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, status, 0);
			} else {
				Log.w("InBodySDK", "onServicesDiscovered received: " + status);
				mConnectionState = STATE_DISCONNECTED;
				disconnect();
				broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, BluetoothProfile.STATE_DISCONNECTED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
			// A failed read sends nothing, so a receiver waiting on ACTION_DATA_AVAILABLE gets no
			// reply for it.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Arrives once notifications are on through enableTXNotification; the value goes out
			// as EXTRA_DATA because this is the TX characteristic.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}
	};
	
	
	/**
	 * Calls the hidden refresh method by reflection. Any exception, such as a missing method or a
	 * null gatt, is logged and gives false.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt)
	{
		boolean result = false;
	    BluetoothGatt localBluetoothGatt = gatt;
	    try
	    {
	      Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");

	      if (localMethod != null)
	      {
	        boolean bool = ((Boolean)localMethod.invoke(localBluetoothGatt)).booleanValue();
	        result = bool;
	      }
	    }
	    catch (Exception localException)
	    {
	      Log.e("InBodySDK", "An exception occured while refreshing device");
	    }
	    return result;
	  }

	/**
	 * Only asks the stack to drop the link; the result comes back through onConnectionStateChange,
	 * and the GATT object is kept until close.
	 */
	public void disconnect() {
			if (mBluetoothAdapter == null || mBluetoothGatt == null) {
				Log.w("InBodySDK", "BluetoothAdapter not initialized");
				return;
			}
			mBluetoothGatt.disconnect();
		}

	/**
	 * Clears both the address and the GATT reference, so disconnect, readCharacteristic and the
	 * write methods become no-ops afterwards.
	 */
	public void close() {
			if (mBluetoothGatt != null) {
				try {
					Log.w("InBodySDK", "UART CLOSE");
					mBluetoothDeviceAddress = null;
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	/**
	 * The value comes back asynchronously through onCharacteristicRead, not from this call.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w("InBodySDK", "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Call only after ACTION_GATT_SERVICES_DISCOVERED; before that getService returns null and
	 * DEVICE_DOES_NOT_SUPPORT_UART is broadcast.
	 */
	public void enableTXNotification()
	{
		if(mBluetoothGatt == null)
		{
			showMessage("mBluetoothGatt null"+ mBluetoothGatt);
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART,0,0);
			return;
		}

		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null) 
		{
			showMessage("Rx service not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART,0,0);
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
		if (TxChar == null) 
		{
			showMessage("Tx charateristic not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART,0,0);
			return;
		}
		// Both steps are needed: the local flag routes incoming notifications to
		// onCharacteristicChanged, and writing ENABLE_NOTIFICATION_VALUE to the CCCD tells the
		// peripheral to send them.
		mBluetoothGatt.setCharacteristicNotification(TxChar,true);
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}
	/**
	 * Sends bytes to the peripheral over the RX characteristic. A missing service or
	 * characteristic broadcasts DEVICE_DOES_NOT_SUPPORT_UART, while a null GATT only logs.
	 */
	public void writeRXCharacteristic(byte[] value)
	{
		if(mBluetoothGatt == null) {
			Log.i("InBodySDK", "Gatt is null in writeRXCharacteristic");
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		showMessage("mBluetoothGatt null" + mBluetoothGatt);
		if (RxService == null) {
			showMessage("Rx service not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, 0, 0);
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
		if (RxChar == null) {
			showMessage("Rx charateristic not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, 0, 0);
			return;
		}
		String _log = "";
		// Builds a hex trace for the log: {0x01, 0xAB} becomes "01 AB ".
		for(int i = 0; i< value.length; i++)
		{
			_log += String.format("%02X ", value[i]);
		}
		Log.i("InBodySDK", "Snd : " + _log);
		RxChar.setValue(value);
		// Write without response, so no write callback confirms delivery; false here only means
		// the stack did not accept the request.
		RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
		if(status ==false)
		{
			// Retry once after a short pause
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
			// The result of this second attempt is not checked, so the value is tried at most
			// twice.
			mBluetoothGatt.writeCharacteristic(RxChar);
		}
	}
	private void showMessage(String msg) {
		Log.e("InBodySDK", msg);
	}
	/**
	 * Returns null when there is no open GATT, and an empty or partial list until discovery has
	 * finished.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		return (mBluetoothGatt == null)? null: mBluetoothGatt.getServices();
	}
}
