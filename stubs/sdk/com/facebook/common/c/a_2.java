/* Stand-in for Fresco's CallerThreadExecutor (com.facebook.common.c.a_2): runs a callback on the thread that
 * delivers it. sP() = getInstance. */
package com.facebook.common.c;

import java.util.concurrent.Executor;

public class a_2 implements Executor {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 sP() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
