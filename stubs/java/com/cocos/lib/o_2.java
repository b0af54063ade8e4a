// Stand-in for an engine Runnable; EventReporter.stop() queues new o_2(2) only to wake the queue consumer.
package com.cocos.lib;

public final class o_2 implements Runnable {
    public final int kind;

    public o_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
