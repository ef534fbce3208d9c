/*
 * Static helpers for the surrounding I/O code: a bounds check for offset and count pairs,
 * byte-order reversal for 16-, 32- and 64-bit values, a way to throw any throwable without
 * declaring it, and a byte-range comparison.
 */
package com.skplanet.talkplus.internal.okio;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // Or-ing offset and byteCount sets the sign bit if either is negative, so one test covers
        // both, and comparing size - offset with byteCount avoids the overflow that offset +
        // byteCount could hit; for example size 10, offset 4, byteCount 7 throws because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", new Object[]{Long.valueOf(size), Long.valueOf(offset), Long.valueOf(byteCount)}));
        }
    }

    public static short reverseShort(short s) {
        int unsigned = s & '\uffff';
        // Masking to an unsigned int first keeps sign bits out of the shifts, so 0x1234 becomes
        // 0x3412.
        return (short) ((65280 & unsigned) >>> 8 | (unsigned & 255) << 8);
    }

    public static int reverseInt(int i) {
        return (((-16777216 & i) >>> 24) | ((16711680 & i) >>> 8)) | (((65280 & i) << 8) | ((i & 255) << 24));
    }

    public static long reverseLong(long v) {
        return (-72057594037927936L & v) >>> 56 | (71776119061217280L & v) >>> 40 | (280375465082880L & v) >>> 24 | (1095216660480L & v) >>> 8 | (4278190080L & v) << 8 | (16711680 & v) << 24 | (65280 & v) << 40 | (255 & v) << 56;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    public static void throwAsUnchecked(Throwable t) {
        sneakyThrow(t);
    }

    private static <T extends Throwable> void sneakyThrow(Throwable t) {
        throw rethrowUnchecked(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast to T is erased at runtime, so t leaves unchanged; the RuntimeException return
        // type only lets callers write throw and is never reached.
        throw (T) t;
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // Indexes are not checked here, so callers must pass valid ranges; a byteCount of 0
        // returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
}
