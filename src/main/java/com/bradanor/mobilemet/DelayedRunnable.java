package com.bradanor.mobilemet;

/**
 * A delayed command of a TaskGate: when the delay is over it queues the command on the gate.
 */
public final class DelayedRunnable implements Runnable {
    public final Util.TaskGate gate;
    public final Runnable command;

    public DelayedRunnable(Util.TaskGate gate, Runnable command) {
        this.gate = gate;
        this.command = command;
    }

    @Override
    public void run() {
        gate.execute(command);
    }
}
