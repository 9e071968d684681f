/*
 * Hands out increasing int ids, starting at 1, from one counter shared by the whole process.
 */
package com.obnoro.llb.protomodle;

public class UniqueIdGenerator {
    private static int counter = 0;

    public static synchronized int getUniqueId() {
        return ++counter;
    }

}
