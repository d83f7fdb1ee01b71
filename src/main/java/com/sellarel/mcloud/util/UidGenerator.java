/*
 * Makes UUID strings whose high 64 bits carry a timestamp and whose low 64 bits are random.
 */
package com.sellarel.mcloud.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Unique ids for records made on the device.
 */
public class UidGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UidGenerator() {
    }

    /**
     * A UUID whose high half is the given time (epoch milliseconds) and low half random, so ids
     * sort by creation time, e.g. "0000018c-c7a1-8e3b-9f4e-2b7d1c0a5e66".
     */
    public static String generate(Long timeMillis) {
        // The Long is unboxed, so null throws NullPointerException; the shared SecureRandom
        // supplies the low 64 bits.
        return new UUID(timeMillis, RANDOM.nextLong()).toString();
    }
}
