/*
 * Checks the byte frames Commucation builds. The four ready-made commands must equal
 * fncSendCommand's output for the same two letters with null data. An HC frame that carries MakeHC
 * data must match a hand-built layout byte for byte.
 */
package bodykey.base.bluetooth.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device frame: STX, prefix, two length digits, command, data, checksum digit, ETX. */
@RunWith(RobolectricTestRunner.class)
public class CommucationTest {

    @Test
    public void framesCarryLengthAndChecksumDigits() {
        // With null data, each getter and fncSendCommand must give identical bytes, so both ways
        // of building a frame agree on framing.
        assertArrayEquals(Commucation.GetAKCommand(), Commucation.fncSendCommand((byte) 'A', (byte) 'K', null, "InBodyBand"));
        assertArrayEquals(Commucation.GetSMCommand(), Commucation.fncSendCommand((byte) 'S', (byte) 'M', null, "InBodyBand"));
        assertArrayEquals(Commucation.GetSCCommand(), Commucation.fncSendCommand((byte) 'S', (byte) 'C', null, "InBodyBand"));
        assertArrayEquals(Commucation.GetSXCommand(), Commucation.fncSendCommand((byte) 'S', (byte) 'X', null, "InBodyBand"));

        // HC to the scale: prefix 'H'; male, 35, height 170.5 cm as 1705 = 6 * 256 + 169.
        byte[] hc = Commucation.fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC("M", 170.5, 35), "InBodyH20");
        // The first ten bytes are STX, prefix, the two length bytes 0x0A + 6 and 0x0A, "HC", then
        // the data: 1 for "M", age 35, and 1705 as high byte 6 and low byte 169.
        assertArrayEquals(new byte[] {2, 'H', 0x0A + 6, 0x0A, 'H', 'C', 1, 35, 6, (byte) 169}, Arrays.copyOf(hc, 10));
        assertEquals(3, hc[11]);
        int sum = 0;
        // The checksum covers index 1 through the data, skipping STX, the checksum itself and ETX;
        // its low six bits plus 0x0A must be the byte before ETX.
        for (int i = 1; i < hc.length - 2; i++) sum += hc[i];
        assertEquals(0x0A + (sum & 0x3F), hc[10]);
    }
}
