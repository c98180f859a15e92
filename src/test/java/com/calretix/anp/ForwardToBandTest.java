/*
 * Drives the forwarding of calls, SMS and app notifications to a simulated band. Each test stores
 * a band address and its forwarding choices, then feeds an event to ServiceReceiverCall or
 * NotificationService. It then runs the CallCatcherService that was queued as a result and waits
 * with run() until the band's alerts list shows the expected codes. CallCatcherService keeps its
 * state in static fields, so setUp resets them before each test, and tearDown calls
 * DeviceStandIn.fresh.
 */
package com.calretix.anp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.DeviceStandIn.run;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import bodykey.base.bluetooth.common.Common;
import stub.device.Band;
import testsupport.DeviceStandIn;

/** Incoming calls and SMS (DEV5) and app notifications (DEV6) forwarded to the band; the control notification (DEV7). */
@RunWith(RobolectricTestRunner.class)
public class ForwardToBandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceStandIn.start();
        // isRunning, isWaitSX and lastRun are static, so without this reset they would carry over
        // from the previous test.
        CallCatcherService.isRunning = false;
        CallCatcherService.isWaitSX = false;
        CallCatcherService.lastRun = 0;
    }

    @After
    public void tearDown() {
        DeviceStandIn.fresh();
    }

    /** A band set up earlier, with the forwarding choices the app's last sync stored (Common.SetPreferences). */
    private Band band(String address, boolean sms, boolean call) {
        Band band = new Band(address, "IBB970501").switchOn();
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        // Only the second argument takes the call choice; the first argument and the remaining ten
        // all take the sms flag.
        Common.SetPreferences(sms, call, sms, sms, sms, sms, sms, sms, sms, sms, sms, sms, app);
        return band;
    }

    /** Runs the service the receiver started, as the system would. */
    private CallCatcherService startService() {
        // Takes the next queued service intent and fails if it is not for CallCatcherService, so
        // it must match exactly one start made by the receiver or listener.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallCatcherService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand(0, 1) delivers the queued intent the way the system
        // would, with start id 1.
        return Robolectric.buildService(CallCatcherService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void incomingCallRingsAndEndsOnBand() {
        Band band = band("C0:97:05:00:00:01", false, true);
        new ServiceReceiverCall().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0970555111");
        CallCatcherService service = startService();
        // Waits until the service flags that it is waiting for the call to end.
        run(() -> CallCatcherService.isWaitSX);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "0970555111");
        // The idle state is delivered through a second start with id 2, using whatever service
        // intent is queued next.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        run(() -> band.alerts.size() == 2);
        // Ringing sends SC and the end of the call sends SX, in that order.
        assertEquals(Arrays.asList("SC", "SX"), band.alerts);
    }

    /** Restarted by the system (START_STICKY: no intent), it links to the paired band and lets it go. */
    @Test
    public void restartWithoutIntentLeavesBandAlone() {
        Band band = band("C0:97:05:00:00:03", true, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The band is made a bonded device, since the intent-less start has only the stored
        // address to go on.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(band.address)));
        CallCatcherService service = Robolectric.buildService(CallCatcherService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service.
        service.onStartCommand(null, 0, 1);
        run(() -> !CallCatcherService.isRunning);
        // The band receives no alert codes at all.
        assertEquals(Arrays.asList(), band.alerts);
    }

    @Test
    public void incomingSmsReachesBand() {
        Band band = band("C0:97:05:00:00:02", true, false);
        // SMS-DELIVER from 0970555333, text "hi".
        byte[] pdu = {0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x90, 0x07, 0x55, 0x35, 0x33, 0x00, 0x00,
                0x62, 0x21, 0x51, 0x02, 0x30, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34};
        // The PDU is sent under "pdus" with the format "3gpp".
        new ServiceReceiverCall().onReceive(app, new Intent(Common.SMS_RECEIVED)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        startService();
        // An incoming SMS shows on the band as the SM code.
        run(() -> band.alerts.contains("SM"));
        assertEquals(Arrays.asList("SM"), band.alerts);
    }

    @Test
    public void messengerNotificationReachesBand() {
        // A notification from the posted package reaches the band as the same SM code that an SMS
        // produces.
        Band band = band("C0:97:06:00:00:01", true, false);
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.kakao.talk", "com.kakao.talk", 1, null,
                Process.myUid(), 0, 0, new Notification(), Process.myUserHandle(), System.currentTimeMillis()));
        startService();
        run(() -> band.alerts.contains("SM"));
        assertEquals(Arrays.asList("SM"), band.alerts);
    }

    @Test
    public void controlNotificationShowsStateAndOpensView() {
        Band band = band("C0:97:07:00:00:01", true, false);
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 2, null,
                Process.myUid(), 0, 0, new Notification(), Process.myUserHandle(), System.currentTimeMillis()));
        startService();
        run(() -> band.alerts.contains("SM"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The control notification is the first one posted; its contentView is inflated into a
        // throwaway FrameLayout so its label can be read.
        Notification control = shadowOf(manager).getAllNotifications().get(0);
        TextView text = control.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.alerttext);
        assertEquals("Message", text.getText().toString());

        // FLAG_NO_CREATE returns the PendingIntent already registered for InBodyNotiControlView
        // with request code 0 rather than making a new one. If none exists it returns null and the
        // shadow lookup fails.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, InBodyNotiControlView.class),
                PendingIntent.FLAG_NO_CREATE);
        Intent view = shadowOf(open).getSavedIntent();
        // The saved intent must carry the extra InBodyANP set to "Type".
        assertEquals("Type", view.getStringExtra("InBodyANP"));
        // Building the view from that saved intent shows it starts up without throwing.
        Robolectric.buildActivity(InBodyNotiControlView.class, view).setup();
    }
}
