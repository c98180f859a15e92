// Stand-in for the serial framing that the band and scale firmware use on their links (see
// Band, Scale): STX, a prefix byte, two length digits, the two command letters, the data, a
// checksum digit and ETX.
package stub.device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Frames {
    static final byte STX = 0x02, ETX = 0x03;

    private Frames() {
    }

    /**
     * One frame: the length value is data + 2, split into two 6-bit digits each offset by 0x0A;
     * the checksum is the sum of the bytes from the prefix to the last data byte, reduced to 6 bits
     * plus 0x0A.
     */
    static byte[] frame(char prefix, String command, byte[] data) {
        if (data == null) data = new byte[0];
        byte[] f = new byte[data.length + 8];
        int length = data.length + 2;
        f[0] = STX;
        f[1] = (byte) prefix;
        f[2] = (byte) (0x0A + (length & 0x3F));
        f[3] = (byte) (0x0A + ((length >> 6) & 0x3F));
        f[4] = (byte) command.charAt(0);
        f[5] = (byte) command.charAt(1);
        System.arraycopy(data, 0, f, 6, data.length);
        int sum = 0;
        for (int i = 1; i < f.length - 2; i++) sum += f[i];
        f[f.length - 2] = (byte) (0x0A + (sum & 0x3F));
        f[f.length - 1] = ETX;
        return f;
    }

    static String command(byte[] frame) {
        return "" + (char) frame[4] + (char) frame[5];
    }

    static byte[] data(byte[] frame) {
        return Arrays.copyOfRange(frame, 6, frame.length - 2);
    }

    /** Splits a byte stream that may arrive in pieces into whole frames. */
    static class Reader {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        /** Adds the bytes and returns the frames they complete, in order. */
        synchronized List<byte[]> add(byte[] bytes) {
            pending.write(bytes, 0, bytes.length);
            List<byte[]> frames = new ArrayList<>();
            byte[] buf = pending.toByteArray();
            int start = 0;
            while (true) {
                while (start < buf.length && buf[start] != STX) start++;
                if (buf.length - start < 4) break;
                int length = ((buf[start + 2] - 0x0A) & 0x3F) + (((buf[start + 3] - 0x0A) & 0x3F) << 6);
                int total = length + 6;
                if (buf.length - start < total) break;
                frames.add(Arrays.copyOfRange(buf, start, start + total));
                start += total;
            }
            pending.reset();
            pending.write(buf, start, buf.length - start);
            return frames;
        }
    }
}
