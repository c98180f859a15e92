/*
 * Connects an activity to one Bluetooth device and runs a byte-frame protocol with it, using one
 * of two transports chosen by DEVICE_NAME. Two device names go through BluetoothService, which
 * reports back as messages to mHandler; every other name goes through the bound UartService, which
 * reports through local broadcasts to UARTStatusChangeReceiver. Both paths share the connection
 * state, the pairing flag, the reassembly buffer and the watchdog counter, and both feed received
 * bytes into ReadData. ReadData cuts the bytes into frames and either drives the firmware upgrade
 * exchange or hands each frame to the Evt_SendFrame hook. Subclasses set the device name and
 * profile, call SDK_Connect, and override the Evt_ hooks.
 */
package bodykey.base.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import bodykey.base.R;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.bluetooth.common.Commucation;
import bodykey.base.common.CommonFc;

import com.calretix.anp.CallCatcherService;
import com.microsoft.azure.engagement.activity.EngagementFragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses drive it through the protected SDK_ methods and learn of link events only through the
 * empty Evt_ hooks, which run on the UI thread.
 */
public class CommBaseActivity extends EngagementFragmentActivity {
    /**
     * Holds one of the three UART_PROFILE values; SDK_Connect sets CONNECTING, connect events set
     * CONNECTED, and failure or loss sets DISCONNECTED.
     */
    private int mState = UART_PROFILE_DISCONNECTED;
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Set in onServiceConnected; it is cleared when the service disconnects or when service_close
     * tears down the UART path.
     */
    private UartService mService = null;
    /**
     * Built with mHandler, so every state, read and toast message from this service arrives in
     * mHandler.handleMessage.
     */
    private BluetoothService mBTService = null;
    private BluetoothDevice mDevice = null;
    private final Handler handler = new Handler();
    /**
     * While false, a connect event calls pairDevice before any command is sent, and UART data
     * broadcasts are ignored.
     */
    private Boolean isBonded = false;
    /**
     * Reassembly buffer for incoming bytes; offset counts the valid bytes from index 0, and bytes
     * past offset are kept at zero.
     */
    private byte[] resultString = new byte[2048];
    /**
     * The last command sent; checkComm resends it on the third and fifth watchdog ticks.
     */
    private byte[] lastBuf = null;      // Last send buffer.
    /**
     * Forwarded as a frame when the user declines the upgrade in QuesUpdate.
     */
    private byte[] lastAIBuf = null;
    private int offset = 0;
    /**
     * Watchdog seconds since the last received frame; checkComm adds one per second and times out
     * above 7. Negative starts buy grace: -2 gives 10 seconds and -65 gives 73.
     */
    protected int waitCnt = 0;
    /**
     * Gate for both event paths: broadcasts and handler messages are dropped while false.
     * SDK_Connect and ReConnect open it; failure, loss, unsupported device and onDestroy close it.
     */
    private boolean m_bConnectByAPP = false;
    /**
     * ReConnect retries only while this is below 5; SDK_Connect and the 25-second CheckConnect
     * timer reset it.
     */
    private int m_nReconnectCount = 0;
    /**
     * Raised while an SDK_DisConnect or SDK_DisConnectDirect request runs; cleared only when
     * mDevice was non-null.
     */
    protected boolean SDK_bDisconnect = false;
    /**
     * Cleared to false on every new connection on both transports.
     */
    protected boolean SDK_bReceviedAK = false;

    // Variable
    private String name = "";
    /**
     * Profile values passed to Commucation.MakeHC for the HC command; these defaults stay until
     * SDK_SetVariable replaces them.
     */
    private double height = 175;
    private double weight = 60;
    private int age = 30;
    private String gender = "M";
    /**
     * Picks the transport, the framing used by Commucation and the key under which Common stores
     * the device address.
     */
    private String DEVICE_NAME = "InBodyBand";
    /**
     * Gates every Common.showMessage call in this class.
     */
    private boolean m_bUseToast = false;
    /**
     * Set in onCreate: true only below Lollipop. When true, pairDevice does a system bond and
     * waits for the bond broadcast; when false, the device is treated as bonded at once.
     */
    private boolean m_USE_Paired;

    // Request Code
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    // Status
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_CONNECTING = 22;
    private static final int UART_PROFILE_DISCONNECTED = 21;

    // Firmware Update
    private boolean m_bUpdateCheck = false;
    /**
     * Index of the next 128-byte firmware chunk. It also limits Snd/Rcv logging to the first ten
     * packets and is reset on each connect.
     */
    private int m_nFileLoopIndex = 0;
    /**
     * Number of 128-byte chunks, rounded up, so a 1000-byte image gives 7 full chunks plus 1
     * partial, 8 in all.
     */
    private int m_nFileLoop = 0;
    private int m_nFileSize = 0;
    /**
     * Whole firmware image read by ReadFile; GetStringByte slices it into chunks.
     */
    private byte[] m_FileBytes;
    /**
     * Created only when null, so one progress dialog is reused through the upgrade. It is
     * dismissed on completion or on final disconnect.
     */
    private ProgressDialog g_pd = null;
    private boolean m_USE_SMS, m_USE_CALL, m_USE_kakao, m_USE_facebook, m_USE_whatsapp, m_USE_wechat, m_USE_weibo, m_USE_band, m_USE_line, m_USE_twitter, m_USE_calendar, m_USE_telegram; // AI settings saved before an upgrade

    // bind
    private boolean m_bBind = false;
    /**
     * Set by onStop when the link is live, so the binding outlives the hidden screen.
     * Evt_CheckDisconnected closes it later, or onStart clears the flag if the screen returns
     * first.
     */
    private boolean m_bNeedUnbind = false;

    // Connect
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // The cast to UartService.LocalBinder requires the service to run in this process;
        // onCreate and onStart bind it through service_init.
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();

            // Without an initialized UART service no link can be made, so the activity closes
            // itself.
            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
                finish();
            }
        }

        // Only drops the reference; m_bBind is left for service_close to reset.
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    // Send to Device
    protected void SDK_fncSendCommand(byte gcCMD, byte gcSubCMD, byte[] gcData) {
        // Commucation wraps command, subcommand and data into the full frame for this device name;
        // gcData may be null, as for the AK and A1 commands.
        byte[] Buf = Commucation.fncSendCommand(gcCMD, gcSubCMD, gcData, DEVICE_NAME);

        // Builds a hex dump, two digits and a space per byte, so bytes 0x02 0x41 log as "02 41 ".
        String log = "";
        for (int i = 0; i < Buf.length; i++)
            log = log + String.format("%02X ", Buf[i]);

        // Keeps the log quiet during a firmware upgrade, where hundreds of chunk packets would
        // each be dumped.
        if (m_nFileLoopIndex < 10) Evt_SetLog("", "Snd : " + log, 103);
        // Recorded before sending so the checkComm watchdog can resend exactly this frame if no
        // answer arrives.
        lastBuf = Buf;

        // SendData gets both services and the device name, and picks the transport from the name.
        Commucation.SendData(Buf, DEVICE_NAME, mBTService, mService);
    }

    // Bonding
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Registered only by pairDevice when m_USE_Paired is true, and only while a system bond is
        // pending.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches no case and is ignored along with
                // the NONE and BONDING states.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // The receiver unregisters itself on success, so a repeated BONDED
                        // broadcast is not handled twice; the next pairDevice registers it again.
                        isBonded = true;
                        unregisterReceiver(mReceiver);

                        // Saves the device address under DEVICE_NAME so a later SDK_Connect can
                        // find the device without the device list.
                        Common.SetDeviceAddress(DEVICE_NAME, Common.GetDeviceAddress(DEVICE_NAME), context);

                        // Two extra watchdog seconds before the first answer to the command below
                        // is expected.
                        waitCnt = -2;
                        // The first command after bonding is HC with the stored profile for one
                        // device name and a bare AK for all the others.
                        if (DEVICE_NAME.equals("InBodyH20"))
                            SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, age));
                        else
                            SDK_fncSendCommand((byte) 'A', (byte) 'K', null);
                        // For this name the watchdog is started here; the other names start it
                        // from the services-discovered broadcast or from mHandler message 4.
                        if (DEVICE_NAME.equals("InLabActive")){
                            CommonFc.log("call checkComm");
                            checkComm();
                        }

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null default adapter means the device has no Bluetooth, so the activity finishes
        // without binding any service.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            if (m_bUseToast)
                Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.bt_not_on));

            finish();
        } else {
            // The handler passed in is mHandler, which is how BluetoothService events reach this
            // class.
            if (mBTService == null) {
                mBTService = new BluetoothService(CommBaseActivity.this, mHandler);
            }

            CommonFc.log("Build.MODEL:" + Build.MODEL + " BRAND:" + Build.BRAND);

            try {
                // From Lollipop on, any device already stored for DEVICE_NAME is unpaired at start
                // and later connections skip system bonding. Older versions bond through
                // pairDevice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mDevice = Common.GetDevice(DEVICE_NAME);
                    try {
                        if (mDevice != null) SDK_RemovePairedDevice(mDevice);
                    } catch (Exception err) {
                        String s = err.toString();
                        CommonFc.log(s);
                    }
                    m_USE_Paired = false;
                } else
                    m_USE_Paired = true;
            } catch (Exception err) {
                m_USE_Paired = false;
                String s = err.toString();
                CommonFc.log(s);
            }

            // Binds UartService and registers the broadcast receiver; onStart repeats this when
            // the binding was closed.
            service_init();
        }
    }

    /**
     * Values take effect the next time an HC command is built; commands already sent are not
     * rebuilt.
     */
    protected void SDK_SetVariable(double _height, double _weight, int _age, String _gender, boolean bUseToast) {
        height = _height;
        weight = _weight;
        age = _age;
        gender = _gender;
        m_bUseToast = bUseToast;
    }

    /**
     * onCreate already reads DEVICE_NAME when it clears a stored pairing, so a name set after
     * super.onCreate leaves that step run with the default name.
     */
    protected void SDK_SetDeviceName(String _DEVICE_NAME) {
        DEVICE_NAME = _DEVICE_NAME;
    }

    // Disconnect
    protected void SDK_DisConnect() {
        // Stays true until the delayed run below finishes, and remains true if mDevice is null
        // when it runs.
        SDK_bDisconnect = true;

        // The 500 ms delay lets a command sent just before this call go out before the link is
        // closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDevice != null) {
                    if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                        if (mBTService != null) {
                            // BluetoothService is stopped only when its state is nonzero.
                            if (mBTService.mState != 0) {
                                mBTService.stop();
                            }
                        }
                    } else {
                        if (mService != null)
                            mService.disconnect();
                    }
                    SDK_bDisconnect = false;
                }
            }
        }, 500);

    }

    // Disconnect - Direct
    protected void SDK_DisConnectDirect() {
        // Same teardown as SDK_DisConnect but done at once instead of after 500 ms.
        SDK_bDisconnect = true;

        // Each direct disconnect uses up one of the five automatic reconnect attempts allowed by
        // ReConnect.
        m_nReconnectCount++;

        if (mDevice != null) {
            if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                if (mBTService != null) {
                    if (mBTService.mState != 0) {
                        mBTService.stop();
                    }
                }
            } else {
                if (mService != null) {
                    mService.disconnect();
                    Log.i("InBodySDK", DEVICE_NAME + " dirtct disconnected");
                }
            }

            SDK_bDisconnect = false;
        }
    }

    // SDK, Common Connect
    protected void SDK_Connect() {
        // With Bluetooth off this only asks the user to enable it; onActivityResult calls
        // SDK_Connect again if the user agrees.
        if (SDK_CheckBluetoothState() == false) return;
        // A second call while a connect is pending is ignored, so only one connect attempt runs at
        // a time.
        if (mState == UART_PROFILE_CONNECTING) return;
        // The screen stays on from here until offScreen clears the flag.
        onScreen();

        // Clear all value
        SDK_bDisconnect = false;
        // Opens the gate so both receivers act on the coming events; it also resets the reconnect
        // budget to zero.
        m_bConnectByAPP = true;
        m_nReconnectCount = 0;
        // Load current profile
        mDevice = Common.GetDevice(DEVICE_NAME);
        // no paired
        if (mDevice == null) {
            // No device is known by name, so the address saved by a previous pairing is tried
            // instead.
            CommonFc.log("-----> device null");
            String strAddr = Common.GetDeviceAddress(getBaseContext(), DEVICE_NAME);
            CommonFc.log("-----> mac address: " + strAddr);
            // A null or empty saved address is skipped and leaves mDevice null.
            if (strAddr != null && !"".equals(strAddr)) {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                mDevice = btAdapter.getRemoteDevice(strAddr);
            }
        }
        // No device known: the scan list is opened and the connect continues in onActivityResult.
        // isBonded is false so the first connect also pairs.
        if (mDevice == null) {
            CommonFc.log("-----> device null 2");
            isBonded = false;
            Intent newIntent = new Intent(CommBaseActivity.this, DeviceListActivity.class);
            newIntent.putExtra("DEVICE_NAME", DEVICE_NAME);
            startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
        }
        // paired
        else {
            CommonFc.log("디바이스  not null");
            // A device found by name or saved address is taken as already bonded, so no pairing
            // step follows.
            isBonded = true;
            try {
                CommonFc.log(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - connecting", "", 100);

                // Two names use the socket-style BluetoothService with the device object; all
                // others use UartService by address.
                if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive"))
                    mBTService.connect(mDevice, DEVICE_NAME);
                else
                    mService.connect(mDevice.getAddress());
                // Set only after connect returns; if connect throws, the exception is printed and
                // mState keeps its old value.
                mState = UART_PROFILE_CONNECTING;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }      // end if (mDevice == null)

    }

    protected void onDestroy() {
        // A link kept over onStop is released here; its disconnect no longer reaches this screen.
        m_bConnectByAPP = false;
        if (m_bBind) service_close();
        super.onDestroy();

        // Closes any loading dialog CommonFc still shows, so none outlives the activity.
        CommonFc.loadingDialogClose();
    }

    /**
     * Full teardown: drops the broadcast receiver, unbinds UartService and stops the active
     * transport. Afterwards m_bBind is false, so onStart binds again.
     */
    private void service_close() {
        // Cleared first so that onStart, seeing no pending unbind and no binding, calls
        // service_init.
        m_bNeedUnbind = false;

        try {
            // Failures while unregistering are only logged so the rest of the teardown still runs.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            Log.e("InBodySDK", ignore.toString());
        }
        if (m_bBind) {
            try {
                unbindService(mServiceConnection);
            } catch (Exception ignore) {
            }
            m_bBind = false;
        }
        // BluetoothService is stopped and dropped only when its state is nonzero; otherwise the
        // existing instance is kept for reuse.
        if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
            if (mBTService != null) {
                if (mBTService.mState != 0) {
                    mBTService.stop();
                    mBTService = null;
                }
            }
        } else {
            // The UART service is stopped and its reference cleared, so the next binding supplies
            // a fresh one through onServiceConnected.
            if (mService != null) {
                mService.stopSelf();
                mService = null;
            }
        }

        Log.i("InBodySDK", "service_close");
    }

    // if connect device, call unbind on stop
    protected void onStart() {
        super.onStart();

        // A binding kept over onStop is still live, so only the pending unbind is cancelled;
        // without a binding, service_init binds again.
        if (m_bNeedUnbind) {
            m_bNeedUnbind = false;
        } else if (!m_bBind) {
            service_init();
        }
    }

    // if connect device, call unbind on stop
    protected void onStop() {
        super.onStop();

        // The binding is kept while either transport is linked and mState is CONNECTED. A
        // BluetoothService state of 3 counts as linked, as in checkComm.
        if (mService != null && mService.mConnectionState == UartService.STATE_CONNECTED && mState == UART_PROFILE_CONNECTED) {
            if (m_bBind) m_bNeedUnbind = true;

        } else if (mBTService != null && mBTService.mState == 3 && mState == UART_PROFILE_CONNECTED) {
            if (m_bBind) m_bNeedUnbind = true;

        } else {
            // Nothing is linked, so the services are released at once instead of waiting for a
            // disconnect.
            if (m_bBind) service_close();
        }
    }

    // check bluetooth Status
    protected boolean SDK_CheckBluetoothState() {
        // Returns false after launching the system enable request; the answer arrives in
        // onActivityResult as REQUEST_ENABLE_BT.
        if (!mBtAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

            return false;
        }

        return true;
    }

    // Return connection status
    protected int SDK_GetConnectionState() {
        // Returns 20 for connected, 21 for disconnected or 22 for connecting.
        return mState;
    }

    // CallCather
    private void SendFrame(final byte[] strSend, final int nbyte) {
        // Stamps CallCatcherService.lastRun with the current time minus 8000 ms; a failure there
        // is printed and the frame is still forwarded.
        try {
            CallCatcherService.lastRun = Calendar.getInstance().getTimeInMillis() - 8000L;

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        Evt_SendFrame(strSend, nbyte);
    }

    /**
     * Receives each complete frame extracted by ReadData. The array may extend past the frame with
     * zeros, and nbyte is the header length plus 2.
     */
    protected void Evt_SendFrame(final byte[] strSend, final int nbyte) {
    }

    // Event - Write Log
    protected void Evt_SetLog(String status, String log, int Status) {
    }

    // Event - Disconnected
    private void Evt_CheckDisconnected() {
        // If onStop deferred the unbind, the link is now gone, so the services are released before
        // the subclass is told.
        if (m_bBind && m_bNeedUnbind) {
            service_close();
        }

        // Subclasses are told of every final disconnect, connect failure and refused Bluetooth
        // enable through this hook.
        Evt_Disconnected();
    }

    protected void Evt_Disconnected() {
    }

    // Event - Connected
    protected void Evt_Connected() {
    }

    // Var set for broadcast
    private void service_init() {
        // Recreated here because service_close drops BluetoothService when it stops it.
        if (mBTService == null) {
            mBTService = new BluetoothService(CommBaseActivity.this, mHandler);
        }

        Intent bindIntent = new Intent(this, UartService.class);
        // m_bBind keeps the result of bindService; when false, onStart tries again.
        m_bBind = bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // The receiver gets the connect, disconnect, discovery and data actions in Common's filter
        // through the local broadcast manager, not system-wide.
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, Common.makeGattUpdateIntentFilter());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    // bluetooth pair, nrf scan
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both the device-list result, which connects to the chosen device, and the
        // Bluetooth-enable result, which retries SDK_Connect.
        switch (requestCode) {
            // Device selected: connect to it
            case REQUEST_SELECT_DEVICE:
                // The device list returns the chosen address in the BluetoothDevice.EXTRA_DEVICE
                // extra.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The device object is built from the returned address, and later callbacks
                    // use it for names and reconnects.
                    mDevice = btAdapter.getRemoteDevice(deviceAddress);
                    CommonFc.log("-----> " + deviceAddress);

                    Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - connecting", "", 100);

                    // Same transport split as in SDK_Connect: device object for BluetoothService,
                    // address for UartService.
                    if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                        mBTService.connect(mDevice, DEVICE_NAME);
                    } else {
                        CommonFc.log("-----> connect");
                        mService.connect(deviceAddress);
                    }
                } else {
                    // Result 2 from the device list means none found and 3 means several found;
                    // any other failed result, including cancel, is silent.
                    switch (resultCode) {
                        case 2:
                            Evt_SetLog(DEVICE_NAME + " not founded", "", 101);
                            break;

                        case 3:
                            // multi device founded
                            Evt_SetLog("Multiple " + DEVICE_NAME + " founded", "", 102);
                            break;
                    }
                }    // end if (resultCode == Activity.RESULT_OK

                break;

            case REQUEST_ENABLE_BT:
                // On consent the connect is retried from the start; on refusal the subclass gets a
                // disconnect event.
                if (resultCode == Activity.RESULT_OK) {
                    if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.bt_on));
                    SDK_Connect();
                } else {
                    if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.bt_problem));
                    // A refused enable request is reported as a disconnect, so the same
                    // services-release path runs as for a lost link.
                    Evt_CheckDisconnected();
                }

                break;

            default:
                Log.e("InBodySDK", "wrong request code");
                break;
        }

        Log.e("InBodySDK", "wrong request code : " + requestCode + "," + resultCode);
    }

    // Pairing
    private void pairDevice(BluetoothDevice device) {
        // The pairing message has the text DEVICE_NAME replaced by the actual device name.
        if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.pairing).replace("DEVICE_NAME", DEVICE_NAME));

        // With system bonding, the rest of the work runs in mReceiver once BOND_BONDED arrives.
        if (m_USE_Paired) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
            Common.pairDevice(device);
        } else {
            // Without system bonding, the same steps as mReceiver's bonded branch run at once,
            // with the address taken from mDevice.
            isBonded = true;

            // The address saved here is what SDK_Connect falls back to when the device cannot be
            // found by name.
            Common.SetDeviceAddress(DEVICE_NAME, mDevice.getAddress(), getBaseContext());

            waitCnt = -2;
            if (DEVICE_NAME.equals("InBodyH20"))
                SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, age));
            else
                SDK_fncSendCommand((byte) 'A', (byte) 'K', null);
            if (DEVICE_NAME.equals("InLabActive")){
                CommonFc.log("call checkComm");
                checkComm();
            }

        }
    }

    // Unpairing
    protected void SDK_unpairDevice(BluetoothDevice device) {
        // The saved address is cleared even when device is null, so the next SDK_Connect opens the
        // device list.
        Common.SetDeviceAddress(DEVICE_NAME, "", getBaseContext());

        if (device == null) {
            if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
        } else {
            if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));

            Common.unpairDevice(device);
        }
    }

    // Unpairing
    protected void SDK_RemovePairedDevice(BluetoothDevice device) {
        // Same as SDK_unpairDevice but keeps the saved address; onCreate uses it to drop the
        // system pairing only.
        if (device == null) {
            if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
        } else {
            if (m_bUseToast) Common.showMessage(CommBaseActivity.this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));

            Common.unpairDevice(device);
        }
    }

    // Polls once a second; resends the last buffer and disconnects on timeout
    private void checkComm() {
        // Each call posts one run 1000 ms later, and the run reposts itself. Connect and
        // disconnect events remove all pending runs with removeCallbacksAndMessages, including any
        // extra chains started by repeated calls.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter rises before the checks, so a chain starting at 0 reaches 8 and
                // times out on its eighth second.
                waitCnt++;

                Log.i("InBodySDK", "CheckComm : " + waitCnt);

                // A BluetoothService state of 3 counts as linked, next to UartService reporting
                // STATE_CONNECTED.
                boolean bLinked = (mService != null && mService.mConnectionState == UartService.STATE_CONNECTED) || (mBTService != null && mBTService.mState == 3);
                // Returning without reposting ends the chain whenever no link is up or mState is
                // not CONNECTED.
                if (!bLinked || mState != UART_PROFILE_CONNECTED)
                    return;

                // Timeout: the link is closed and the chain ends; the resulting disconnect event
                // or message then reports the loss.
                if (waitCnt > 7) {
                    if (mDevice != null) {
                        Log.e("InBodySDK", "TIMEOUT");
                        if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                            if (mBTService != null) mBTService.stop();
                        } else if (mService != null) {
                            mService.disconnect();
                        }
                    }
                } else {
                    // The last command is resent twice, on ticks 3 and 5. Starting from 0 that is
                    // about 3 and 5 seconds after the last received frame.
                    if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
                        Evt_SetLog("", "Resend buffer" + waitCnt, 104);
                        Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);

                        checkComm();
                    } else {
                        checkComm();
                    }
                }
            }
        }, 1000);
    }

    // ReadData BrodaReceive
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        // Handles UartService broadcasts; status and newState are copied into the log text and
        // feed ReConnect's decision.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Missing status or state extras read as 0.
            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);

            // Events arriving when no connect was asked for, or after a failure closed the gate,
            // are dropped.
            if (m_bConnectByAPP == false)
                return;

            // ACTION_GATT_CONNECTED
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                // Clears the watchdog chain and any 25-second CheckConnect timer, since both post
                // on this handler.
                handler.removeCallbacksAndMessages(null);

                // Hooks and state changes run on the UI thread, in the same order as the handler
                // path.
                runOnUiThread(new Runnable() {
                    public void run() {
                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());

                        m_nFileLoopIndex = 0;

                        Evt_Connected();
                        Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - ready", "[" + currentDateTimeString + "] Connected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 107);

                        // lastBuf is cleared so nothing stale is resent; services discovery sets
                        // it to the AK command next.
                        mState = UART_PROFILE_CONNECTED;
                        lastBuf = null;
                        SDK_bReceviedAK = false;
                    }
                });
            }    // end if (action.equals(UartService.ACTION_GATT_CONNECTED))

            // ACTION_GATT_CANNOT_CONNECTED
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
                // Pending watchdog and reconnect timers are cleared, then the gate is closed;
                // ReConnect reopens it if it schedules a retry.
                handler.removeCallbacksAndMessages(null);

                m_bConnectByAPP = false;

                runOnUiThread(new Runnable() {
                    public void run() {
                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                        Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Can not connect to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 108);

                        mState = UART_PROFILE_DISCONNECTED;
                        // The UART service is closed before ReConnect decides whether to retry.
                        mService.close();

                        // When a retry is scheduled the failure stays hidden from the subclass;
                        // otherwise the dialog closes, the disconnect hook runs and the status
                        // pair is logged with code -1.
                        if (!ReConnect(status, newState)) {
                            if (g_pd != null) g_pd.dismiss();

                            Evt_CheckDisconnected();
                            Evt_SetLog(status + "", newState + "", -1);
                        }
                    }
                });
            }    // end if (action.equals(UartService.ACTION_GATT_CANNOT_CONNECTED

            // ACTION_GATT_DISCONNECTED
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                // Same handling as a failed connect: timers cleared, gate closed, and a retry
                // tried before the loss is reported.
                handler.removeCallbacksAndMessages(null);

                m_bConnectByAPP = false;

                runOnUiThread(new Runnable() {
                    public void run() {
                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                        Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Disconnected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 109);

                        mState = UART_PROFILE_DISCONNECTED;
                        mService.close();

                        if (!ReConnect(status, newState)) {
                            if (g_pd != null) g_pd.dismiss();

                            Evt_CheckDisconnected();
                            Evt_SetLog(status + "", newState + "", -1);
                        }
                    }
                });
            }

            // ACTION_GATT_SERVICES_DISCOVERED
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Notifications must be on for ACTION_DATA_AVAILABLE to deliver device bytes.
                mService.enableTXNotification();
                // An unbonded device pairs first, and its watchdog starts at -5 so it gets 13
                // seconds; a bonded one starts at 0.
                if (!isBonded) {
                    waitCnt = -5;
                    pairDevice(mDevice);
                } else {
                    waitCnt = 0;
                }

                // A new link starts with an empty reassembly buffer; older bytes past offset are
                // overwritten as data arrives.
                offset = 0;
                // Seeds lastBuf with AK so the watchdog has a command to resend even before
                // anything was sent.
                lastBuf = Commucation.GetAKCommand();
                CommonFc.log("CheckComm : ACTION_GATT_SERVICES_DISCOVERED");

                // Starts the watchdog chain for the UART path.
                checkComm();
            }    // end if (action.equals(UartService.ACTION_GATT_SERVICES_DISCOVERED))

            // ACTION_DATA_AVAILABLE
            if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                // Data before bonding completes is discarded rather than buffered.
                if (isBonded) {
                    // Load byte buffer
                    final byte[] readBuf = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                    final int byteCnt = readBuf.length;

                    ReadData(readBuf, byteCnt);
                }
            }

            // DEVICE_DOES_NOT_SUPPORT_UART
            if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                // The gate is closed before disconnecting, so the disconnect broadcast that
                // follows triggers no reconnect or event.
                m_bConnectByAPP = false;
                if (m_bUseToast) Common.showMessage(context, getResources().getString(R.string.not_uart));

                mService.disconnect();
            }
        }
    };

    // Messages from BluetoothService
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Handles BluetoothService messages. what 1 with arg1 0 is a disconnect, 2 carries bytes
        // in obj with the count in arg1, 4 is connected and 5 carries a text under the "toast"
        // key.
        @Override
        public void handleMessage(Message msg) {
            // Same gate as the broadcast receiver: messages after a failure or before SDK_Connect
            // are ignored.
            if (m_bConnectByAPP == false) return;

            // Only arg1 0 among state changes is acted on; the other states fall to the empty
            // default.
            if (msg.what == 1) {    // state change
                switch (msg.arg1) {
                    // disconnected
                    case 0:
                        m_bConnectByAPP = false;

                        runOnUiThread(new Runnable() {
                            public void run() {
                                String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                                Evt_CheckDisconnected();
                                Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Disconnected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 109);

                                mState = UART_PROFILE_DISCONNECTED;
                                mService.close();
                            }
                        });

                        break;

                    default:
                        break;
                }

            } else if (msg.what == 2) {    // read
                // Bytes go through the same reassembly as the UART path.
                ReadData((byte[]) msg.obj, msg.arg1);

            } else if (msg.what == 4) {    // connected
                // A new socket link resets the buffer and seeds lastBuf with the HC data.
                offset = 0;
                lastBuf = Commucation.MakeHC(gender, height, age);

                SDK_bReceviedAK = false;

                runOnUiThread(new Runnable() {
                    public void run() {
                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());

                        m_nFileLoopIndex = 0;

                        Evt_Connected();
                        Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - ready", "[" + currentDateTimeString + "] Connected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 107);

                        mState = UART_PROFILE_CONNECTED;
                    }
                });

                // An unbonded device pairs, which sends the first command; a bonded one gets HC
                // after 500 ms for one name or just the watchdog for the others.
                if (!isBonded) {
                    pairDevice(mDevice);
                } else {
                    if (DEVICE_NAME.equals("InBodyH20")) {
                        // For this name no watchdog chain is started here; only the delayed HC
                        // command is sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, age));
                            }
                        }, 500);
                    } else {
                        CommonFc.log("checkComm call ");
                        checkComm();
                    }
                }

            } else if (msg.what == 5) {    // toast: connecting fail
                // Only these two exact toast texts are acted on; any other text is ignored.
                if ("Unable to connect device".equals(msg.getData().getString("toast"))) {
                    if (mBTService != null) mBTService.stop();

                    m_bConnectByAPP = false;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                            Evt_CheckDisconnected();
                            Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Can not connect to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 108);

                            mState = UART_PROFILE_DISCONNECTED;
                            mService.close();
                        }
                    });

                    // Disconnect
                } else if ("Device connection was lost".equals(msg.getData().getString("toast"))) {
                    // Same closing sequence as a failed connect but logged as a lost connection.
                    m_bConnectByAPP = false;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                            Evt_CheckDisconnected();
                            Evt_SetLog("Connection lost", "[" + currentDateTimeString + "] Connection lost from " + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 109);

                            mState = UART_PROFILE_DISCONNECTED;
                            mService.close();
                        }
                    });
                }
            }    // end - if msg.what

        }
    };

    /**
     * Appends the new bytes, trims leading bytes before a 0x02, then pulls out complete frames one
     * by one. Each frame drives the upgrade exchange or goes to Evt_SendFrame; all of it runs on
     * the UI thread.
     */
    private void ReadData(final byte[] readBuf, final int bytes) {
        CommonFc.log("==================================================");
        CommonFc.log("LOAD DATA");
        CommonFc.log("==================================================");

        runOnUiThread(new Runnable() {
            public void run() {

                if (readBuf == null) return;

                // Clamps the reported count into 0 to readBuf.length, so a negative count copies
                // nothing and an oversized one copies only what exists.
                int byteCnt = Math.min(Math.max(bytes, 0), readBuf.length);
                // A chunk that would overflow the 2048-byte buffer throws away the partial data
                // already held; for example 2000 held plus 100 new keeps only the new 100.
                if (offset + byteCnt > resultString.length) {
                    // Incoming data does not fit: drop the incomplete buffered data
                    offset = 0;
                    Arrays.fill(resultString, (byte) 0);
                }
                // A single chunk larger than the whole buffer is cut to 2048 bytes.
                if (byteCnt > resultString.length) byteCnt = resultString.length;

                for (int i = 0; i < byteCnt; i++)
                    resultString[offset + i] = readBuf[i];

                offset += byteCnt;
                // After Trim the buffer starts at a 0x02 byte if one exists; if none does, the
                // bytes stay until the overflow reset clears them.
                Trim();

                // The length from a frame's header is read once per frame and kept until the frame
                // is forwarded.
                int nbyte = 0;

                // Each pass takes at most one frame from the head of the buffer; the loop ends
                // when only a partial frame remains or a branch returns or breaks.
                while (true) {
                    // frame is sized to all buffered bytes, but only bytes up to and including the
                    // end byte are copied, so its tail stays zero.
                    byte[] frame = new byte[offset];
                    for (byteCnt = 0; byteCnt < offset; byteCnt++) {
                        frame[byteCnt] = resultString[byteCnt];
                        if (frame[0] == 0x02 && byteCnt > 2) {
                            // The length is built from header bytes 2 and 3, each minus 0x0A and
                            // kept to 6 bits, low then high, plus 4. For bytes 0x0F and 0x0B: 5 +
                            // (1 << 6) = 69, then 73.
                            if (nbyte == 0) nbyte = (((frame[2] - 0x0A) & 0x3F) + (((frame[3] - 0x0A) & 0x3F) << 6)) + 4;
                            // The frame ends at the first byte equal to 3 after index nbyte, so a
                            // 3 inside the payload does not end it early.
                            if (byteCnt > nbyte && resultString[byteCnt] == 3) break;
                        }
                    }

                    // 한 프레임 미만일 경우, 남은 버퍼만 정리되고 나머지는 Data Reception 대기.
                    if (offset == byteCnt) {
                        // The whole buffer was scanned without an end byte, so the partial frame
                        // stays at the head for the next chunk.
                        return;
                    }

                    // Shift offset
                    for (int j = 0; j < resultString.length; j++) {
                        if (j < offset - (byteCnt + 1) && j + byteCnt + 1 < resultString.length)
                            resultString[j] = resultString[j + byteCnt + 1];
                        else
                            resultString[j] = 0;
                    }
                    offset -= (byteCnt + 1);


                    String log = "";
                    for (int i = 0; i < frame.length; i++)
                        log = log + String.format("%02X ", frame[i]);

                    if (m_nFileLoopIndex < 10) Evt_SetLog("", "Rcv : " + log, 105);
                    // Any complete frame counts as an answer and restarts the watchdog count.
                    waitCnt = 0;

                    // An AW reply to QuesUpdate's query sets the watchdog and stops this pass;
                    // later frames wait for the next chunk. The frame is not forwarded.
                    if (m_bUpdateCheck && frame[4] == 'A' && frame[5] == 'W') {
                        if (DEVICE_NAME.equals("InLab2"))
                            waitCnt = 2;
                        else
                            waitCnt = 0;

                        break;

                    } else if (frame[4] == 'A' && frame[5] == 'I') {
                        // An AI frame gives a short vibration and is then forwarded like any other
                        // frame.
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(100);

                        String Ver = "";
                        // Bytes 6 to 18 are read as 13 characters only when the frame is longer
                        // than 18 bytes.
                        if (frame.length > 18) {
                            for (int i = 6; i < 19; i++)
                                Ver = Ver + (char) frame[i];
                        }

                    } else if (frame[4] == 'S' && frame[5] == 'V') {
                        // SV frames stop this pass without being forwarded.
                        break;

                    } else if (frame[4] == 'A' && frame[5] == '0') {
                        // The version text in bytes 6 to 18 picks the firmware image; an unmatched
                        // version ends the pass with nothing forwarded.
                        String Ver = "";
                        if (frame.length > 18) {
                            for (int i = 6; i < 19; i++)
                                Ver = Ver + (char) frame[i];
                        }

                        // A read error is only printed, and the exchange still goes on to A1 with
                        // whatever chunk count ReadFile had set.
                        try {
                            if (!ReadFile(Ver))
                                return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        m_nFileLoopIndex = 0;
                        // Each reply in the upgrade is answered with the next step: A0 with A1, A1
                        // with A2, A2 with the first A3 chunk, then each A3 with the next chunk.
                        if (m_nFileLoop > 0)
                            SDK_fncSendCommand((byte) 'A', (byte) '1', null);

                        // The progress dialog appears here only if QuesUpdate did not already
                        // create one.
                        if (g_pd == null) {
                            g_pd = ProgressDialog.show(CommBaseActivity.this, "", "");
                            Common.SetProgress(g_pd);
                        }
                        return;

                    } else if (frame[4] == 'A' && frame[5] == '1') {
                        // A2 payload is the file size as decimal text followed by the character
                        // with code 27, so 65536 bytes becomes the digits 65536 plus that
                        // character.
                        String Size = m_nFileSize + "";
                        Character data = 27;

                        Size = Size + data.toString();
                        byte[] buf = Size.getBytes();

                        SDK_fncSendCommand((byte) 'A', (byte) '2', buf);
                        return;

                    } else if (frame[4] == 'A' && frame[5] == '2') {
                        // The first chunk goes out here, and the index moves to 1. With 8 chunks
                        // the message then reads 12%, since 1/8 × 100 = 12.5 truncates to 12.
                        SDK_fncSendCommand((byte) 'A', (byte) '3', GetStringByte());

                        m_nFileLoopIndex++;

                        String percent = (int) (((double) m_nFileLoopIndex / (double) m_nFileLoop) * 100) + "%";
                        String Ment = getResources().getString(R.string.upgreade_ment).replace("#PERCENT#", percent);
                        g_pd.setMessage(Ment);
                        return;

                    } else if (frame[4] == 'A' && frame[5] == '3') {
                        // A reply is taken as accepted when byte 6 is not 0x45 and at least one
                        // chunk was sent; otherwise the transfer restarts from A1 at chunk 0.
                        if (frame.length > 6 && frame[6] != 0x45 && m_nFileLoopIndex >= 1) {
                            // With 8 chunks, chunk 7 leaves the index at 8, so the next accepted
                            // reply completes the upgrade, restores the saved settings and
                            // disconnects.
                            if (m_nFileLoopIndex >= m_nFileLoop) {
                                // Restore the AI settings saved before the upgrade
                                Common.SetPreferences(m_USE_SMS, m_USE_CALL, m_USE_kakao, m_USE_facebook, m_USE_whatsapp, m_USE_wechat, m_USE_weibo, m_USE_band, m_USE_line, m_USE_twitter, m_USE_calendar, m_USE_telegram, CommBaseActivity.this);
                                Evt_SetLog("Firmware upgrade done", "", 111);
                                Log.i("InBodySDK", "Upgrade Completed");
                                if (g_pd != null) g_pd.dismiss();

                                SDK_DisConnect();
                                return;
                            } else {
                                SDK_fncSendCommand((byte) 'A', (byte) '3', GetStringByte());

                                m_nFileLoopIndex++;

                                String percent = (int) (((double) m_nFileLoopIndex / (double) m_nFileLoop) * 100) + "%";
                                String Ment = getResources().getString(R.string.upgreade_ment).replace("#PERCENT#", percent);
                                g_pd.setMessage(Ment);
                                return;
                            }
                        } else {
                            m_nFileLoopIndex = 0;
                            SDK_fncSendCommand((byte) 'A', (byte) '1', null);
                            return;
                        }
                    } else if ((frame[4] == 'H' && frame[5] == 'U') || (frame[4] == 'A' && frame[5] == 'G')) {
                        // HU and AG frames push the watchdog back to -65, so 73 seconds may pass
                        // before timeout; the frame is still forwarded.
                        waitCnt = -65;
                    }

                    // 프레임 처리
                    SendFrame(frame, nbyte + 2);
                    // The forwarded frame carries length nbyte + 2; nbyte is cleared so the next
                    // frame's header is read afresh.
                    nbyte = 0;
                }
            }
        });
    }    // end ReadData

    // Builds one 136-byte upgrade packet: 8-digit remaining count + 128 bytes of firmware
    private byte[] GetStringByte() {
        byte[] Buf = new byte[136];
        // The remaining chunk count is sent as text, so 8 chunks with index 0 gives "8".
        byte[] Count = (m_nFileLoop - m_nFileLoopIndex + "").getBytes();

        // The 8-byte count field starts as eight ASCII '0' characters.
        Buf[0] = 0x30;
        Buf[1] = 0x30;
        Buf[2] = 0x30;
        Buf[3] = 0x30;
        Buf[4] = 0x30;
        Buf[5] = 0x30;
        Buf[6] = 0x30;
        Buf[7] = 0x30;

        // Right-aligns the count digits, so "12" fills positions 6 and 7 and the field reads
        // 00000012.
        for (int i = 0; i < Count.length; i++)
            Buf[7 - Count.length + i + 1] = Count[i];

        // Copies up to 128 image bytes starting at index × 128. For a 1000-byte image at index 7,
        // only bytes 896 to 999 fit, and the last 24 positions stay zero.
        for (int i = 0; i < Buf.length - 8; i++) {
            if (m_nFileLoopIndex * 128 + i < m_nFileSize) {
                Buf[i + 8] = m_FileBytes[m_nFileLoopIndex * 128 + i];
            } else {
                break;
            }
        }

        return Buf;
    }

    // Loads the firmware image matching the device version
    private boolean ReadFile(String Ver) throws IOException {
        // Returns false when the version text matches neither image; ReadData then stops without
        // forwarding the frame.
        InputStream is = null;

        // Matching is by substring anywhere in the 13-character version text, checked in this
        // order.
        if (Ver.indexOf("InBand") > -1)
            is = getAssets().open("InBandMS-A062.bin");

        else if (Ver.indexOf("InLab2") > -1)
            is = getAssets().open("InLab2MS-A036.bin");

        else
            return false;

        // The stream's available() count is taken as the image size, and the chunk count and byte
        // array are sized from it.
        m_nFileSize = is.available();
        // Rounds up: 1000 / 128 = 7 with 104 left over, so the count becomes 8.
        m_nFileLoop = m_nFileSize / 128;
        if (m_nFileSize % 128 > 0)
            m_nFileLoop++;

        m_FileBytes = new byte[m_nFileSize];
        // A single read call fills the array, and then the stream is closed.
        is.read(m_FileBytes);
        is.close();

        return true;
    }

    // Asks the user whether to upgrade the firmware
    private void QuesUpdate(final Context context) {
        // Setting the flag before sending AW makes ReadData treat the AW reply as the answer to
        // this query.
        m_bUpdateCheck = true;
        // The query goes out while the dialog waits, so the watchdog runs during the user's
        // choice.
        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
        AlertDialog alert = new AlertDialog.Builder(CommBaseActivity.this).setCancelable(false).setMessage(R.string.ques_upgreade).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_bUpdateCheck = false;
                dialog.dismiss();

                // Declining forwards the stored AI frame to Evt_SendFrame as if it had just
                // arrived.
                SendFrame(lastAIBuf, lastAIBuf.length);
            }
        }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The current settings are copied so the A3 completion branch in ReadData can
                // restore them after the upgrade.
                m_USE_SMS = Common.USE_SMS;
                m_USE_CALL = Common.USE_CALL;
                m_USE_kakao = Common.USE_kakao;
                m_USE_facebook = Common.USE_facebook;
                m_USE_whatsapp = Common.USE_whatsapp;
                m_USE_wechat = Common.USE_wechat;
                m_USE_weibo = Common.USE_weibo;
                m_USE_band = Common.USE_band;
                m_USE_line = Common.USE_line;
                m_USE_twitter = Common.USE_twitter;
                m_USE_calendar = Common.USE_calendar;
                m_USE_telegram = Common.USE_telegram;

                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, context);      // Disable AI

                // Cleared before SV is sent, so later AW replies are no longer treated as the
                // query answer.
                m_bUpdateCheck = false;

                if (g_pd == null) {
                    g_pd = ProgressDialog.show(context, "", context.getResources().getString(R.string.ready_upgreade));
                    Common.SetProgress(g_pd);
                }
                waitCnt = 0;
                Evt_SetLog("Firmware upgrade", "", 110);
                // SV starts the upgrade; the device's SV reply is not forwarded, and the exchange
                // continues from its A0 reply.
                SDK_fncSendCommand((byte) 'S', (byte) 'V', null);
            }
        }).create();
        alert.show();
        Common.SetAlert(alert);
    }

    // Data Format : Cut first
    private void Trim() {
        // Acts only when the buffer does not already start with 0x02, and drops the bytes before
        // the first 0x02 in the valid range.
        if (resultString[0] != 0x02) {
            int cnt = 0;

            // With no 0x02 in range, cnt stays 0 and nothing moves.
            for (int i = 0; i < offset; i++) {
                if (resultString[i] == 0x02) {
                    cnt = i;
                    break;
                }
            }

            // Shifts left by cnt. For offset 5 and bytes 7, 9, 2, a, b, cnt is 2 and the buffer
            // becomes 2, a, b with offset 3.
            for (int i = 0; i < resultString.length; i++) {
                if (i < offset && i + cnt < resultString.length)
                    resultString[i] = resultString[i + cnt];
                else
                    resultString[i] = 0;
            }

            offset -= cnt;
        }
    }

    // Reconnect Timer = 25 Secound
    private void CheckConnect() {
        // One 25-second timer on the shared handler. A connect broadcast, a disconnect broadcast
        // or a new retry clears it; if it fires, the reconnect is abandoned and reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reconnect budget is reset so a later failure may retry again.
                m_nReconnectCount = 0;

                if (mService != null) mService.disconnect();

                if (g_pd != null) g_pd.dismiss();

                Evt_CheckDisconnected();
            }
        }, 25000);
    }

    /**
     * Returns true when a retry was scheduled, which tells the caller to keep the failure from the
     * subclass.
     */
    private boolean ReConnect(final int status, final int newState) {
        CommonFc.log("ReConnect_ status:" + status + " newState:" + newState + " m_nReconnectCount :" + m_nReconnectCount);
        boolean rtn = false;
        // A retry needs the device's address, and an empty address rules it out.
        final String deviceAddress = mDevice.getAddress();
        // At most five attempts: the sixth failure in a row, with the count at 5, is reported as a
        // disconnect.
        if (!"".equals(deviceAddress) && m_nReconnectCount < 5) {
            // GATT status codes after which a reconnect is attempted
            if (status == 22 || status == 8 || status == 34 || status == 62 || status == 133 || status == 129) {
                // Only a drop into STATE_DISCONNECTED is retried, so a failure reported in another
                // state goes straight to the disconnect event.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    rtn = true;
                    // The retry runs 100 ms later, after the caller has closed the UART service.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("ReConnect");
                            // Reopens the gate and gives the watchdog two extra seconds for the
                            // new link.
                            waitCnt = -2;
                            handler.removeCallbacksAndMessages(null);
                            m_bConnectByAPP = true;
                            // Connects only if the service still reports STATE_DISCONNECTED; the
                            // 25-second timer is started first so a stalled connect is abandoned.
                            int mConnectionState = mService.mConnectionState;
                            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                CheckConnect();
                                mService.connect(deviceAddress);
                            }
                            // The attempt is counted even when no connect call was made.
                            m_nReconnectCount++;
                        }
                    }, 100);
                }
            }
        }
        // False when the address is empty, the budget is spent, or the status or state does not
        // qualify.
        return rtn;
    }

    public void onScreen() {
        // Keeps the display on while this window shows; SDK_Connect sets the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void offScreen() {
        // Clears the keep-on flag so the display may sleep again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
