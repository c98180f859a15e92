/*
 * Builds and parses the byte frames the app exchanges with devices over Bluetooth. MakeHC, MakeHU
 * and MakeAI build raw payloads, and fncSendCommand wraps a payload into a frame with start byte,
 * device byte, two length bytes, two command bytes, checksum and end byte. SendData delivers a
 * frame either whole through BluetoothService or in 20-byte pieces through UartService, depending
 * on the device name. The Read methods take received frames whose data starts at offset 6 and turn
 * them into comma-separated strings or JSONObjects of string fields. All members are static and
 * keep no state, but ReadSleepData and ReadACData write back into the array they are given.
 */
package bodykey.base.bluetooth.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import bodykey.base.bluetooth.BluetoothService;
import bodykey.base.bluetooth.UartService;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Commucation {

    /**
     * Builds a 4-byte payload: gender flag, age, then height in tenths as a big-endian 16-bit
     * value. Age above 127 is stored as a negative byte that keeps the same bit pattern.
     */
    public static byte[] MakeHC(String Gender, double Height, int Age) {

        int msb;
        int lsb;
        byte[] Buf = new byte[4];

        // Gender.equals throws NullPointerException on a null gender, whereas MakeHU treats null
        // as not "M".
        if(Gender.equals("M")) {
            Buf[0] = 1;
        } else {
            Buf[0] = 0;
        }

        Buf[1] = (byte) Age;

        // Dividing before the cast gives the high byte. For example, 175.5 gives 1755, so msb = 6
        // and lsb = 1755 % 256 = 219, which is stored as byte -37.
        msb = (int)(Height*10/256);

        lsb = (int)(Height*10) % 256;

        Buf[2] = (byte) msb;
        Buf[3] = (byte) lsb;

        return Buf;
    }

    /**
     * Builds a 6-byte payload: the same first four bytes as MakeHC, followed by weight as a
     * big-endian 16-bit value taken from the int unchanged, not scaled by ten.
     */
    public static byte[] MakeHU(String Gender, double Height, int weight, int Age) {

        int msb;
        int lsb;
        byte[] Buf = new byte[6];

        if("M".equals(Gender)) {
            Buf[0] = 1;
        } else {
            Buf[0] = 0;
        }

        Buf[1] = (byte) Age;

        // For non-negative heights, the shift and mask give the same bytes as the division and
        // modulo used in MakeHC.
        msb = (int)(Height*10) >> 8;
        lsb = (int)(Height*10) & 0x0000FF;

        Buf[2] = (byte) (msb & 0xFF);
        Buf[3] = (byte) (lsb & 0xFF);

        // Only the low 16 bits of weight survive; higher bits are dropped by the byte casts.
        msb = (int)weight >> 8;
        lsb = (int)weight & 0x0000FF;

        Buf[4] = (byte) (msb & 0xFF);
        Buf[5] = (byte) (lsb & 0xFF);

        return Buf;
    }

    /**
     * Frames a command as: 2, device byte, two length bytes, Com1, Com2, data, checksum, 3. A null
     * data array is sent as an empty payload, which gives an 8-byte frame.
     */
    public static byte[] fncSendCommand(byte Com1, byte Com2, byte[] data, String DEVICE_NAME) {

        int i;

        if(data == null) {
            data = new byte[0];
        }

        byte[] Buf = new byte[data.length+8];

        Buf[0] = 2;

        // The comparison throws NullPointerException if DEVICE_NAME is null.
        if(DEVICE_NAME.equals("InBodyH20")) {
            Buf[1] = 72;
        } else {
            Buf[1] = 87;
        }

        // The length field encodes Buf.length - 6 (data length + 2) in two 6-bit groups, each
        // offset by 0x0A, low group first. For empty data this gives 2, so the bytes are 0x0C and
        // 0x0A. Only 12 bits of length fit.
        Buf[2] = (byte) (0x0A + ((Buf.length - 6) & 0x3f));
        Buf[3] = (byte) (0x0A + (((Buf.length - 6) >> 6) & 0x3f));
        Buf[4] = Com1;
        Buf[5] = Com2;

        for(i = 0; i < data.length; i++) {
            Buf[i+6] = data[i];
        }

        // Checksum: sum of bytes 1..length-3, reduced to 6 bits plus 0x0A
        Buf[Buf.length-2] = 0;
        // The running sum wraps in byte arithmetic, which is harmless because only its low 6 bits
        // are kept afterwards.
        for(i = 1; i < Buf.length-2; i++) {
            Buf[Buf.length-2] += Buf[i];
        }

        Buf[Buf.length-2] = (byte) (0x0A+(Buf[Buf.length-2] & 0x3F));

        Buf[Buf.length-1] = 3;

        return Buf;
    }

    /**
     * Builds a 13-byte payload: the current local date and time, then weight and height in tenths
     * as big-endian pairs, then gender flag and age.
     */
    public static byte[] MakeAI(String Gender, double Height, double weight, int Age) {

        int msb;
        int lsb;

        Calendar c = Calendar.getInstance();

        int yyyy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH) + 1;
        int dd = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        // Calendar numbers Sunday as 1, so this sends 0 for Sunday through 6 for Saturday.
        int weekDay = c.get(Calendar.DAY_OF_WEEK) -1;

        byte[] Buf = new byte[13];

        // The year is sent as an offset from 2000 in a single byte.
        Buf[0] = (byte) (yyyy - 2000);
        Buf[1] = (byte) mm;
        Buf[2] = (byte) dd;
        Buf[3] = (byte) weekDay;
        Buf[4] = (byte) hour;
        Buf[5] = (byte) min;
        Buf[6] = (byte) sec;

        // For example, weight 70.5 gives 705, so msb = 2 and lsb = 705 % 256 = 193.
        msb = (int)(weight*10/256);

        lsb = (int)(weight*10) % 256;

        Buf[7] = (byte) msb;
        Buf[8] = (byte) lsb;

        msb = (int)(Height*10/256);

        lsb = (int)(Height*10) % 256;

        Buf[9] = (byte) msb;
        Buf[10] = (byte) lsb;

        if(Gender.equals("M")) {
            Buf[11] = 1;
        } else {
            Buf[11] = 0;
        }

        Buf[12] = (byte) Age;

        return Buf;
    }

    /**
     * Reports whether this app's package name appears in the system's list of enabled notification
     * listeners.
     */
    public static boolean hasNotificationAccess(Context context) {
        final String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        final String packageName = context.getPackageName();

        // The setting can be null when no listener is enabled; that case returns false. The match
        // is a substring test.
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    /**
     * Decodes a measurement frame into a comma-separated string: four values in tenths, one whole
     * number, 41 scaled values, then either 9 characters or "0". The frame must reach index 97, or
     * the loop throws ArrayIndexOutOfBoundsException outside the try.
     */
    public static String ReadH20Data(byte[] DetailData) {

        String ResultStr = "";
        int Value = 0;

        // Shift binds tighter than &, so the mask removes the sign extension of the high byte
        // before the OR.
        Value |= DetailData[6] << 8 & 0xff00; // High byte
        Value |= DetailData[7] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[8] << 8 & 0xff00; // High byte
        Value |= DetailData[9] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[10] << 8 & 0xff00; // High byte
        Value |= DetailData[11] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[12] << 8 & 0xff00; // High byte
        Value |= DetailData[13] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[14] << 8 & 0xff00; // High byte
        // Here the high byte counts as tens rather than as a multiple of 256. For example, bytes 3
        // and 5 give 3 * 10 + 5 = 35.
        if (Value > 0) Value = Value / 256 * 10; // High byte counts as tens
        Value += DetailData[15] & 0xff; // Low byte
        ResultStr += Value + ",";

        // Value i is read from bytes 16 + 2i and 17 + 2i (big-endian), so the loop covers bytes 16
        // to 97.
        for (int i = 0; i < 41; i++) {

            Value = 0;
            Value |= DetailData[16 + i * 2] << 8 & 0xff00; // Value of i-th - High byte
            Value |= DetailData[17 + i * 2] & 0xff; // Value of i-th - Low byte


            // Values 16 to 20 (bytes 48 to 57) have three decimals, and value 3 (bytes 22 and 23)
            // has two; the rest have one.
            if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                ResultStr += Value/1000.0 + ",";
            } else if (i == 3) {
                ResultStr += Value/100.0 + ",";
            } else {
                ResultStr += Value/10.0 + ",";
            }
        }

        try {
            // The trailing text is read only from frames longer than 108 bytes. It follows the
            // loop's last comma directly, and each byte is cast straight to a char.
            if (DetailData.length > 108)
            {
                for (int i = 0; i < 9; i++) {
                    ResultStr += (char)DetailData[98+i];
                }
            }
            else
            {
                ResultStr += "0";
            }
        } catch (Exception e) {

        }

        return ResultStr;
    }

    /**
     * A fixed 8-byte frame. Its length and checksum bytes equal what fncSendCommand computes for
     * these two command bytes with empty data and a device name other than InBodyH20. For example,
     * 0x57 + 0x0C + 0x0A + 0x41 + 0x4B = 249, 249 & 0x3F = 57, and 57 + 0x0A = 0x43. The three
     * getters below follow the same pattern.
     */
    public static byte[] GetAKCommand() {
        byte[] dat = {(byte) 0x02, (byte) 0x57,(byte) 0x0C,(byte) 0x0A,(byte) 0x41,(byte) 0x4B,(byte) 0x43,(byte) 0x03};
        return dat;
    }

    public static byte[] GetSMCommand() {
        byte[] dat = {(byte) 0x02, (byte) 0x57,(byte) 0x0C,(byte) 0x0A,(byte) 0x53,(byte) 0x4D,(byte) 0x17,(byte) 0x03};
        return dat;
    }

    public static byte[] GetSCCommand() {
        byte[] dat = {(byte) 0x02, (byte) 0x57,(byte) 0x0C,(byte) 0x0A,(byte) 0x53,(byte) 0x43,(byte) 0x0D,(byte) 0x03};
        return dat;
    }

    public static byte[] GetSXCommand() {
        byte[] dat = {(byte) 0x02, (byte) 0x57,(byte) 0x0C,(byte) 0x0A,(byte) 0x53,(byte) 0x58,(byte) 0x22,(byte) 0x03};
        return dat;
    }

    /**
     * InBodyH20 and InLabActive go through the classic BluetoothService in one write; all other
     * names go through UartService. A null service silently drops the data.
     */
    public static void SendData(byte[] value, String DEVICE_NAME, BluetoothService mBTService, UartService mService) {
        if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
            if(mBTService != null) {
                mBTService.write(value);
            }
        } else {
            // BLE writes are split into chunks of at most 20 bytes
            if (value.length > 20) {
                byte[] temp = new byte[20];

                // The loop runs length / 20 + 1 times. For example, 45 bytes give three passes,
                // with chunks of 20, 20 and 5.
                for (int j = 0; j < ((int)value.length / 20) + 1; j++) {
                    int kk = 0;
                    for(kk = 0; kk < 20 && value.length > j * 20 + kk; kk++) {
                        temp[kk] = value[j * 20 + kk];
                    }
                    // A short final chunk is copied into a fresh array of exactly kk bytes, so no
                    // stale bytes from the previous chunk are sent.
                    if (kk != 20) {
                        temp = new byte[kk];

                        for (int kkk = 0; kkk < kk; kkk++) {
                            temp[kkk] = value[j * 20 + kkk];
                        }
                    }
                    if(mService != null) mService.writeRXCharacteristic(temp);
                }
            } else {
                if (mService != null) {
                    mService.writeRXCharacteristic(value);
                }
            }
        }
    }

    /**
     * Turns a sleep frame into "start date,start time", one "HHmm,HHmm" pair per interval, and the
     * wake time, optionally prefixed by Sleep and ";". An 8-byte frame has no data and yields
     * "NoSleepData".
     */
    public static String ReadSleepData(byte[] tmp, String Sleep)
    {
        String result = "";
        if (tmp.length == 8)
        {
            result = "NoSleepData";
        }
        else
        {
            // Values above 99 carry an offset of 100
            if ((tmp[6] & 0xff) > 99)
            {
                // This rewrites the caller's array in place, from byte 6 up to but not including
                // the last two bytes, so later reads of the same array see the reduced values.
                for (int i = 6; i < tmp.length - 2; i++)
                {
                    tmp[i] = (byte)((tmp[i] & 0xff) - 100);
                }
            }

            Calendar someday = Calendar.getInstance();
            // Bytes 11 to 15 are year offset, month, day, hour and minute of the start. The same
            // bytes are formatted into the string below.
            someday.set(tmp[11] + 2000, tmp[12], tmp[13], tmp[14], tmp[15]);

            String strtime = "";

            // Sleep must not be null, because "".equals(null) is false and the format would then
            // print "null;".
            if (!"".equals(Sleep))
            {
                strtime = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, tmp[11] + 2000, tmp[12], tmp[13], tmp[14], tmp[15]);
            }
            else
            {
                strtime = String.format("%04d%02d%02d,%02d%02d", tmp[11] + 2000, tmp[12], tmp[13], tmp[14], tmp[15]);
            }

            // Byte 6 gives the number of intervals. Each interval takes 4 bytes from offset 16,
            // printed as two HHmm pairs; for example, bytes 1, 2, 1, 40 give ",0102,0140".
            for (int i = 0; i < tmp[6]; i++)
            {
                strtime = String.format("%s,%02d%02d,%02d%02d", strtime, tmp[i * 4 + 16], tmp[i * 4 + 17], tmp[i * 4 + 18], tmp[i * 4 + 19]);
            }

            someday.set(Calendar.HOUR_OF_DAY, tmp[7]);
            someday.set(Calendar.MINUTE, tmp[8]);


            Calendar Awake = someday;

            // Packing each time as hour * 256 + minute lets one integer comparison order the wake
            // time (bytes 7 and 8) against the start (bytes 14 and 15). A wake time earlier than
            // the start is moved to the next day.
            if (((tmp[7] << 8 )| tmp[8]) < ((tmp[14] << 8) | tmp[15]))
            {
                Awake.add(Calendar.HOUR_OF_DAY, 24);
            }

            someday = Awake;
            result = String.format("%s,%02d%02d", strtime,someday.get(Calendar.HOUR_OF_DAY), someday.get(Calendar.MINUTE));
        }

        return result;
    }

    /**
     * Decodes a half-hour activity record into a JSONObject of string fields. If the frame's year
     * byte is 0, a timestamp is derived first and written into bytes 6 to 10 of the caller's
     * array.
     */
    public static JSONObject ReadACData(byte[] tmp)
    {
        if (tmp[6] == 0)
        {
            Calendar c = Calendar.getInstance();

            // Without a date in the frame, derive it from the slot index counted in 30-minute steps back from now
            int msb = 0;
            // Bytes 25 and 26 form a big-endian slot number.
            msb |= tmp[25] << 8 & 0xff00;
            msb |= tmp[26] & 0xff;

            // OR-ing byte 26 again leaves msb unchanged. The slot maps to -(slot - 1) * 30
            // minutes; for example, slot 3 moves the clock back 60 minutes, and slot 1 keeps the
            // present time.
            int xx = ((msb | (tmp[26] & 0xff)) - 1) * -1;
            xx *= 30;

            c.add(Calendar.MINUTE, xx);

            tmp[6] = (byte) (c.get(Calendar.YEAR) - 2000);
            tmp[7] = (byte) (c.get(Calendar.MONTH) + 1);
            tmp[8] = (byte) c.get(Calendar.DATE);
            tmp[9] = (byte) c.get(Calendar.HOUR_OF_DAY);
            // The minute is rounded down to the start of its half hour, either 0 or 30.
            tmp[10] = (byte) ((c.get(Calendar.MINUTE) >= 30) ? 30 : 0);
        }

        int year = tmp[6] + 2000;
        int month = tmp[7];
        int day = tmp[8];
        int hour = tmp[9];
        int minute = tmp[10];

        int walksteps = 0;
        walksteps |= tmp[11] << 8 & 0xff00;
        walksteps |= tmp[12] & 0xff;
        int runsteps = 0;
        runsteps |= tmp[13] << 8 & 0xff00;
        runsteps |= tmp[14] & 0xff;
        // Walk and run times are single signed bytes here, unlike the 16-bit values in ReadAEData.
        int walktime = tmp[15];
        int runtime = tmp[16];
        int walkcals = 0;
        walkcals |= tmp[17] << 8 & 0xff00;
        walkcals |= tmp[18] & 0xff;
        int runcals = 0;
        runcals |= tmp[19] << 8 & 0xff00;
        runcals |= tmp[20] & 0xff;
        int walkdis = 0;
        walkdis |= tmp[21] << 8 & 0xff00;
        walkdis |= tmp[22] & 0xff;
        int rundis = 0;
        rundis |= tmp[23] << 8 & 0xff00;
        rundis |= tmp[24] & 0xff;

        // If put throws JSONException, the trace is printed and the object is returned with the
        // fields added so far.
        JSONObject objRowData = new JSONObject();
        try {

            objRowData.put("Year", String.valueOf(year));
            objRowData.put("Month", String.format("%02d", month));
            objRowData.put("Day", String.format("%02d", day));
            objRowData.put("Time", String.format("%02d", hour));
            objRowData.put("Minute", String.format("%02d", minute));
            objRowData.put("Walk", String.valueOf(walksteps));
            objRowData.put("Run", String.valueOf(runsteps));
            objRowData.put("WalkTime", String.valueOf(walktime));
            objRowData.put("RunTime", String.valueOf(runtime));
            objRowData.put("WalkKcal", String.valueOf(walkcals));
            objRowData.put("RunKcal", String.valueOf(runcals));
            objRowData.put("WalkDistance", String.valueOf(walkdis));
            objRowData.put("RunDistance", String.valueOf(rundis));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return objRowData;
    }

    /**
     * Decodes an hourly activity record. It has the same JSON keys as ReadACData, but every count
     * from byte 10 onward is a big-endian 16-bit value, and the year byte is used as-is.
     */
    public static JSONObject ReadAEData(byte[] tmp)
    {
        int year = tmp[6] + 2000;
        int month = tmp[7];
        int day = tmp[8];
        int hour = tmp[9];

        int walksteps = 0;
        walksteps |= tmp[10] << 8 & 0xff00;
        walksteps |= tmp[11] & 0xff;
        int runsteps = 0;
        runsteps |= tmp[12] << 8 & 0xff00;
        runsteps |= tmp[13] & 0xff;
        int walktime = 0;
        walktime |= tmp[14] << 8 & 0xff00;
        walktime |= tmp[15] & 0xff;
        int runtime = 0;
        runtime |= tmp[16] << 8 & 0xff00;
        runtime |= tmp[17] & 0xff;
        int walkcals = 0;
        walkcals |= tmp[18] << 8 & 0xff00;
        walkcals |= tmp[19] & 0xff;
        int runcals = 0;
        runcals |= tmp[20] << 8 & 0xff00;
        runcals |= tmp[21] & 0xff;
        int walkdis = 0;
        walkdis |= tmp[22] << 8 & 0xff00;
        walkdis |= tmp[23] & 0xff;
        int rundis = 0;
        rundis |= tmp[24] << 8 & 0xff00;
        rundis |= tmp[25] & 0xff;

        JSONObject objRowData = new JSONObject();
        try {
            objRowData.put("Year", String.valueOf(year));
            objRowData.put("Month", String.format("%02d", month));
            objRowData.put("Day", String.format("%02d", day));
            objRowData.put("Time", String.format("%02d", hour));
            // Formatting -1 with %02d yields "-1", because the sign already fills the width, so
            // Minute always holds "-1".
            objRowData.put("Minute", String.format("%02d", -1));
            objRowData.put("Walk", String.valueOf(walksteps));
            objRowData.put("Run", String.valueOf(runsteps));
            objRowData.put("WalkTime", String.valueOf(walktime));
            objRowData.put("RunTime", String.valueOf(runtime));
            objRowData.put("WalkKcal", String.valueOf(walkcals));
            objRowData.put("RunKcal", String.valueOf(runcals));
            objRowData.put("WalkDistance", String.valueOf(walkdis));
            objRowData.put("RunDistance", String.valueOf(rundis));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return objRowData;
    }

    /**
     * Reads five 16-bit values in tenths from bytes 6 to 15, each stored low byte first, unlike
     * ReadH20Data. They are joined by commas with no trailing comma.
     */
    public static String ReadBandBodyFat(byte[] DetailData)
    {
        String ResultStr = "";
        int Value = 0;

        // For example, byte 7 = 0x02 and byte 6 = 0xD7 give 727, which is written as "72.7".
        Value |= DetailData[7] << 8 & 0xff00; // High byte
        Value |= DetailData[6] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[9] << 8 & 0xff00; // High byte
        Value |= DetailData[8] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[11] << 8 & 0xff00; // High byte
        Value |= DetailData[10] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[13] << 8 & 0xff00; // High byte
        Value |= DetailData[12] & 0xff; // Low byte
        ResultStr += Value/10.0 + ",";

        Value = 0;
        Value |= DetailData[15] << 8 & 0xff00; // High byte
        Value |= DetailData[14] & 0xff; // Low byte
        ResultStr += Value/10.0;

        return ResultStr;
    }
}
