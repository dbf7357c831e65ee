package com.bradanor.mobilemet;

/**
 * One of a TaskGate's workers: runs the gate's queued commands until the queue is empty.
 */
public final class TaskGateDrainer implements Runnable {
    public final Util.TaskGate gate;

    public TaskGateDrainer(Util.TaskGate gate) {
        this.gate = gate;
    }

    @Override
    public void run() {
        while (true) {
            Runnable command;
            synchronized (gate) {
                command = (Runnable) gate.queue.poll();
                if (command == null) {
                    gate.activeCount--;
                    return;
                }
            }
            command.run();
        }
    }
}
