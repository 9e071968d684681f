package com.obnoro.llb.component.queue;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbstractMessageQueueTest {

    /** A queue that records the messages it handles and is ready only when told. */
    private static class Queue extends AbstractMessageQueue {
        boolean ready;
        final List<Integer> handled = new ArrayList<Integer>();

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        public void handle(ViewInvalidateMessage msg) {
            handled.add(msg.what);
        }
    }

    /** A message held by a queue that is not ready waits for that queue; another, ready queue handles only its own. */
    @Test
    public void pendingMessagesStayWithTheirQueue() {
        Queue waiting = new Queue();
        Queue ready = new Queue();
        ready.ready = true;
        waiting.send(1);
        ready.send(2);
        assertEquals(List.of(2), ready.handled);
        waiting.ready = true;
        waiting.send(3);
        assertEquals(List.of(3, 1), waiting.handled);
    }
}
