/*
 * Creates threads named with the prefix and a running counter, so threads from one factory can be
 * told apart.
 */
package com.velraria.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named prefix-1, prefix-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter starts at 1 and stays unique under concurrent calls, so the third thread for
        // prefix "io" is "io-3".
        return new Thread(runnable, prefix + "-" + count.incrementAndGet());
    }
}
