/*
 * Keeps a short-lived Bluetooth LE UART link to a device, sends it a command chosen by the
 * starting intent's TYPE extra, and reacts to the frames the device sends back. onStartCommand
 * binds UartService; once it is bound, ConnectedService arms an 8-second timeout and connects.
 * Broadcasts then drive the rest: on service discovery the request is queued for resend and a
 * 1-second poll starts; incoming bytes are buffered, split into STX/ETX frames and dispatched on
 * two command letters. The static flags isRunning, isWaitSX and lastRun are shared across
 * instances, and an SC frame sets isWaitSX so that the next start sends SX.
 */
package com.calretix.anp;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import bodykey.base.bluetooth.UartService;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.bluetooth.common.Commucation;
import bodykey.base.displaylog.OnScreenLog;

import java.util.Calendar;

/**
 * Service
 * 
 */
public class CallCatcherService extends Service {
	/**
	 * Static, so a new instance created while one runs can see it. It is set in onStartCommand and
	 * cleared by StopService and onDestroy.
	 */
	public static boolean isRunning = false;
	/**
	 * Set by an SC frame; while it is set, a repeated start sends SX instead of connecting again.
	 */
	public static boolean isWaitSX = false;
	/**
	 * Time of the last start; on stop it is set 8000 ms into the past.
	 */
	public static long lastRun = 0;

	private static InBodyNotiControl cl;
	private static final int NOTI_CONTROL = 7001;

	private Intent _intent;
	private int mState = UART_PROFILE_DISCONNECTED;
	private UartService mService = null;
	private BluetoothDevice mDevice = null;
	/**
	 * Receive buffer of 2048 bytes; offset counts the valid bytes held from index 0.
	 */
	private byte[] resultString = new byte[2048];
	/**
	 * Command sent for this session. checkComm rewrites it at its 3rd and 5th tick until any
	 * complete frame arrives.
	 */
	private byte[] lastBuf = null;
	private int offset = 0;
	/**
	 * Seconds counted by checkComm since service discovery.
	 */
	private int waitCnt = 0;
	private final Handler handler = new Handler();
	/**
	 * Reconnects tried since the last ConnectDisconnect call; ReConnect allows only one.
	 */
	private int m_nReconnectCount = 0;

	private String mDeviceAddress = "";

	private Intent getIntent() {
		return _intent;
	}

	/**
	 * create service
	 */
	@Override
	public void onCreate() {
		// The notification control is rebuilt on every create, even when another instance is
		// already running.
		cl = new InBodyNotiControl(this);
		if (isRunning) {

			Log.i("InBodySDK", "service create in running");
			// A second instance tears itself down at once while the static flag says one is
			// running.
			onDestroy();
			return;
		} else {
			Log.i("InBodySDK", "service create");
		}
	}

	/**
	 * when service start is called
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SetNotiLog("Service started");
		if (isRunning) {
			Log.i("InBodySDK", "service start in running");
			// 연속적으로 넘어온 경우 SX가 대기중이라면 전송한다

			if (isWaitSX == true)
				SendSX();

		} else {
			Log.i("InBodySDK", "service start");

			isRunning = true;
			lastRun = Calendar.getInstance().getTimeInMillis();

			// The stored intent may be null when the system restarts a sticky service. In that
			// case ConnectedService falls back to the saved device address.
			_intent = intent;
			// The first start binds UartService, and its connection callback calls
			// ConnectedService; later starts reuse the bound service.
			if (mService == null)
				service_init();
			else {
				ConnectedService();
			}
		}
		return START_STICKY;
	}

	/*
	 * ***************************************************************** UART
	 * general Setting start
	 * *****************************************************************
	 */

	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;

	// UART service connected/disconnected
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((UartService.LocalBinder) rawBinder).getService();
			// ConnectedService runs whether or not initialize succeeds.
			if (!mService.initialize()) {
				Log.e("InBodySDK", "Unable to initialize Bluetooth");
			}
			ConnectedService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Shows the text in the ongoing control notification (InBodyNotiControl).
	 */
	private void SetNotiLog(String text) {
		cl.SetLog(text, this);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTI_CONTROL, cl.getNoti());
	}

	/**
	 * SX 명령 전송
	 */
	private void SendSX() {
		isWaitSX = false;
		SetNotiLog("Call ended");

		// SX is sent only over a live connection; otherwise only the flag and the notification
		// change.
		if (mService != null && mService.mConnectionState == UartService.STATE_CONNECTED){
			Commucation.SendData(
					Commucation.fncSendCommand((byte) 'S', (byte) 'X', null, Common.GetDeviceName()),
					Common.GetDeviceName(), null, mService);
			// Clearing TYPE keeps a later AK frame from sending another command.
			if (getIntent() != null)
				getIntent().putExtra("TYPE", "");
			try {
				// Pauses 200 ms on the calling thread between the write and the disconnect.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			mService.disconnect();
		}
	}

	/**
	 * service init
	 */
	private void service_init() {
		Intent bindIntent = new Intent(this, UartService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		// Registered with LocalBroadcastManager, so only broadcasts sent within this process reach
		// the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver,
				Common.makeGattUpdateIntentFilter());
	}

	/**
	 * receiver
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
			final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);
			OnScreenLog.log(null, "action = " + action);

			// BLE가 접속됐을때
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
				mState = UART_PROFILE_CONNECTED;
				// Clearing all callbacks cancels the 8-second connect timeout set by CheckConnect,
				// along with any pending poll.
				handler.removeCallbacksAndMessages(null);
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
				OnScreenLog.log(null, "if before");
				// If ReConnect schedules a retry, the service stays up; otherwise the GATT client
				// is closed and the flags are reset.
				if (!ReConnect(status, newState, lastBuf)) {
					OnScreenLog.log(null, "if in");
					mState = UART_PROFILE_DISCONNECTED;
					mService.close();
					StopService();
				}
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				OnScreenLog.log(null, "if before2");

				if (!ReConnect(status, newState, lastBuf)) {
					OnScreenLog.log(null, "if in2");
					mState = UART_PROFILE_DISCONNECTED;
					mService.close();
					StopService();
				}
			}
			// BLE Service가 발견됐을때
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
				// TX notifications are enabled first so that the device's replies are delivered as
				// data broadcasts.
				mService.enableTXNotification();
				if (getIntent() == null) {
					OnScreenLog.log(null, "intent = null");
				} else {
					OnScreenLog.log(null, "extra = " + getIntent().getStringExtra("TYPE"));
				}
				// lastBuf holds the command to resend. TYPE "SN" or an unknown TYPE leaves it as
				// it was.
				if (getIntent() == null) {
					// no TYPE to pick a command from
				} else if ("SC".equals(getIntent().getStringExtra("TYPE"))) {
					lastBuf = Commucation.GetSCCommand();
				}
				else if ("SM".equals(getIntent().getStringExtra("TYPE"))) {
					lastBuf = Commucation.GetSMCommand();
				} else if ("SX".equals(getIntent().getStringExtra("TYPE"))) {
					lastBuf = Commucation.GetSXCommand();
				}

				// Restarts the poll count at zero for this request.
				waitCnt = 0;
				checkComm();
			}
			// 데이터를 수신했을때

			if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {

				final byte[] readBuf = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");

				// A chunk longer than the buffer is cut to 2048 bytes. If it would not fit after
				// the bytes already held, the buffer is cleared first; for example, offset 2000
				// plus 100 new bytes starts over at 0.
				int byteCnt = readBuf.length;
				if (byteCnt > resultString.length) {
					byteCnt = resultString.length;
				}
				if (offset + byteCnt > resultString.length) {
					// 버퍼가 가득 찬 경우 이전 데이터를 버림
					for (int j = 0; j < resultString.length; j++) {
						resultString[j] = 0;
					}
					offset = 0;
				}
				for (int i = 0; i < byteCnt; i++) {
					resultString[offset + i] = readBuf[i];
				}
				offset += byteCnt;

				// 첫번째 STX(0x02) 위치 찾아서 앞에 자름 (앞부분이 틀린 경우 대비 - 01...)
				Trim();

				// 2차검증 앞뒤가 서로 다른 STX, ETX인지
				// 패킷 정보에 길이가 있는지? 있다면 해당 길이까지 STX인지여부
				int nbyte = 0;
				// Takes one complete frame per pass. It stops when the scan reaches offset without
				// finding an ETX past the declared length.
				while (true) {
					nbyte = 0;
					byte[] frame = new byte[offset];

					for (byteCnt = 0; byteCnt < offset; byteCnt++) {
						frame[byteCnt] = resultString[byteCnt];

						// 처음이 STX인 경우

						if (frame[0] == 0x02) {

							if (byteCnt <= 2)
								continue;
							else if (nbyte == 0) {
								// The length is carried in frame[2] and frame[3], each offset by
								// 0x0A with 6 bits used. For example, 0x0F and 0x0A give 5 + (0 <<
								// 6) + 4 = 9, so the ETX is looked for from index 10 on.
								int byte1 = frame[2] - 0x0A;
								int byte2 = frame[3] - 0x0A;

								nbyte = (byte1 & 0x3F) + ((byte2 & 0x3F) << 6) + 4; // STX
								// +
								// UAPHAEDR07
								// +
								// Head
								// Teil
								// +
								// Length
							}

							// Bytes up to the declared length are skipped, so a 0x03 inside the
							// payload does not end the frame.
							if (byteCnt <= nbyte)
								continue;

							// 현재 값이 ETX인지?
							if (resultString[byteCnt] == 0x03)
								break;
						}
					}
					// 비교할 데이터가 없는경우 빠져나옴
					if (offset == byteCnt) {
						// No ETX was found, or the buffer does not start with STX, so the bytes
						// are kept until more data arrives.
						break;
					}

					// 데이터를 앞으로 당김
					for (int j = 0; j < resultString.length; j++) {
						// Shifts the bytes after the ETX to index 0. For example, offset 15 with
						// the ETX at 10 leaves 4 bytes and an offset of 4.
						if (j + byteCnt + 1 < offset && j + byteCnt + 1 < resultString.length)
							resultString[j] = resultString[j + byteCnt + 1];
						else
							resultString[j] = 0;
					}
					offset -= (byteCnt + 1);
					waitCnt = 0;
					// Any complete frame ends resending of the pending command.
					lastBuf = null;

					// frame[4] and frame[5] hold the two command letters. An AK frame makes the
					// service send the command named by TYPE and then clear TYPE.
					if (frame[4] == 'A' && frame[5] == 'K') {
						if (getIntent() == null) {
							// With no intent there is nothing to send, so the link is dropped.
							mService.disconnect();
							return;
						}

						if ("SM".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(
									Commucation.fncSendCommand((byte) 'S', (byte) 'M', null, Common.GetDeviceName()),
									Common.GetDeviceName(), null, mService);
						} else if ("SC".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(
									Commucation.fncSendCommand((byte) 'S', (byte) 'C', null, Common.GetDeviceName()),
									Common.GetDeviceName(), null, mService);
						} else if ("SN".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(
									Commucation.fncSendCommand((byte) 'S', (byte) 'N', null, Common.GetDeviceName()),
									Common.GetDeviceName(), null, mService);
						}
						getIntent().putExtra("TYPE", "");
					} else if (frame[4] == 'S' && frame[5] == 'C') {
						// An SC frame keeps the link open and waits; the next onStartCommand while
						// running sends SX.
						isWaitSX = true;
						SetNotiLog("Call");
					} else if (frame[4] == 'S' && frame[5] == 'M') {
						mService.disconnect();
						SetNotiLog("Message");
					} else if (frame[4] == 'S' && frame[5] == 'X') {
						mService.disconnect();
					}
				}
			}

			if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
				mService.disconnect();
			}
		}
	};

	/**
	 * on destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("InBodySDK", "service destory");

		try {
			// Guarded because onCreate can call onDestroy before service_init has registered the
			// receiver.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception e) {
			Log.e("InBodySDK", e.toString());
		}
		unbindService(mServiceConnection);
		if (mService != null) {
			handler.removeCallbacksAndMessages(null);
			isWaitSX = false;
			mService.stopSelf();
			mService = null;
		}
		isRunning = false;
		// Records the stop time as 8000 ms before now, the same rule StopService uses.
		lastRun = Calendar.getInstance().getTimeInMillis() - 8000;
	}

	/**
	 * Stop service
	 */
	private void StopService() {
		// Cancels the connect timeout and the poll and clears the flags. It neither unbinds nor
		// stops the Android service.
		handler.removeCallbacksAndMessages(null);
		isWaitSX = false;
		if (mService != null) {
			handler.removeCallbacksAndMessages(null);
			isWaitSX = false;
		}
		isRunning = false;

		lastRun = Calendar.getInstance().getTimeInMillis() - 8000;
	}

	/**
	 * on bind
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 연결되었있는 호출기와 서비스함
	 * 
	 */
	private void ConnectedService() {
		String DEVICE_NAME = Common.GetDeviceName();
		String deviceAddress;

		try {
			// getIntent() may be null after a sticky restart. The NullPointerException is caught
			// and the saved address for the current device name is used, as it is for an empty
			// ADDRESS.
			deviceAddress = getIntent().getStringExtra("ADDRESS");

		} catch (Exception e) {
			e.printStackTrace();
			deviceAddress = Common.GetDeviceAddress(DEVICE_NAME);
		}
		if ("".equals(deviceAddress)) {
			deviceAddress = Common.GetDeviceAddress(DEVICE_NAME);
		}

		Log.e("InBodySDK", "UART bind");
		// The timeout is armed before connecting so that it covers the whole attempt.
		CheckConnect();
		ConnectDisconnect(true, deviceAddress);
	}

	/**
	 * 8초 타이머 호출
	 */
	private void CheckConnect() {
		// After 8 seconds without a GATT connected broadcast, which would have cleared this
		// callback, the link is closed and the flags are reset.
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.e("InBodySDK", "Callback TIMEOUT");
				SetNotiLog("Callback timeout");
				if (mService != null) {
					mService.disconnect();
					mService.close();
				}
				StopService();
			}
		}, 8000);
	}

	/**
	 * BLE 접속여부 여기에서는 항상 접속의 경우로여만 사용함
	 * 
	 * @param connect
	 * @param deviceAddress
	 */
	protected void ConnectDisconnect(boolean connect, String deviceAddress) {
		m_nReconnectCount = 0;
		if (connect) {
			// Falls back to the previously used device when no address is given.
			if (mDevice != null && (deviceAddress == null || deviceAddress == ""))
				deviceAddress = mDevice.getAddress();

			try {
				// An address that getRemoteDevice rejects ends the attempt without connecting,
				// while the 8-second timeout stays pending.
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (mService != null) {
				// Saved for ReConnect, which retries only when this address is non-empty.
				mDeviceAddress = deviceAddress;
				mService.connect(deviceAddress);
			}
		} else {
			if (mDevice != null && mService != null) {
				mService.disconnect();
			}
		}
	}

	/**
	 * 첫번째 STX(0x02) 앞의 데이터를 버림
	 */
	private void Trim() {
		// Drops the bytes before the first STX. For example, offset 5 with STX at index 2 shifts
		// left by 2 and leaves offset 3. If there is no STX at all, cnt stays 0 and the bytes are
		// kept.
		if (resultString[0] != 0x02) {
			int cnt = 0;

			for (int i = 0; i < offset; i++) {
				if (resultString[i] == 0x02) {
					cnt = i;
					break;
				}
			}

			// 데이터를 앞으로 당김
			for (int j = 0; j < resultString.length; j++) {
				if (j < offset && j + cnt < resultString.length)
					resultString[j] = resultString[j + cnt];
				else
					resultString[j] = 0;
			}
			offset -= cnt;
		}
	}

	/**
	 * 타임아웃체크
	 */
	private void checkComm() {
		// Ticks once a second while connected. It resends lastBuf at ticks 3 and 5 and disconnects
		// at tick 9. A tick that finds the link down, or that disconnects, ends the chain.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mService != null && mService.mConnectionState == UartService.STATE_CONNECTED
						&& mState == UART_PROFILE_CONNECTED) {
					waitCnt++;
					if (waitCnt > 8) {
						if (mDevice != null) {
							Log.e("InBodySDK", "TIMEOUT");
							SetNotiLog("Connect timeout");
							mService.disconnect();
						}
					} else if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
						Log.e("InBodySDK", "ReSend" + waitCnt);
						mService.writeRXCharacteristic(lastBuf);
						checkComm();
					} else
						checkComm();
				}
			}
		}, 1000);
	}

	private boolean ReConnect(final int status, final int newState, final byte[] buf) {
		boolean result = false;

		// Retries once per connect, and only with a known address, no retry yet, a nonzero status
		// and a new state of 0.
		if ("".equals(mDeviceAddress) == false && m_nReconnectCount == 0 && status != 0 && newState == 0) {
			result = true;

			// Posted 100 ms later on a new Handler bound to the current thread's looper.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Drops pending polls, re-arms the 8-second timeout and reconnects; the next
					// services discovered broadcast sets waitCnt back to 0.
					waitCnt = -2;
					handler.removeCallbacksAndMessages(null);
					CheckConnect();

					mService.connect(mDeviceAddress);
					m_nReconnectCount++;
				}
			}, 100);
		}

		return result;
	}

}
