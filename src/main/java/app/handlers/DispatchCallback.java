/*
 * Handler callback whose kind picks one of two message handlers: one runs posted Runnables for a
 * SelfDestructiveThread and reposts a delayed what-0 message on its handler, the other passes
 * PendingTarget messages to a TargetLoader. The return value tells the Handler whether its own
 * handleMessage should also run.
 */
package app.handlers;

import android.os.Handler;
import android.os.Message;

import androidx.core.provider.SelfDestructiveThread;

import targets.PendingTarget;
import targets.TargetLoader;

// kind 0: target is a SelfDestructiveThread; any other kind: target is a TargetLoader
public final class DispatchCallback implements Handler.Callback {
    public final int kind;
    public final Object target;

    public DispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0: return msg(message);
            default: return targetMsg(message);
        }
    }

    private boolean msg(Message message) {
        // Unknown what codes are ignored but still return true, so for this kind the Handler's own
        // handleMessage never runs.
        switch (message.what) {
            case 0:
                ((SelfDestructiveThread) this.target).a();
                return true;
            case 1:
                SelfDestructiveThread self = (SelfDestructiveThread) this.target;
                Runnable runnable = (Runnable) message.obj;
                // If the Runnable throws, the reschedule below is skipped and the exception leaves
                // handleMessage.
                runnable.run();
                // restart the delayed self-destruct message after running the task
                synchronized (self.a) {
                    self.c.removeMessages(0);
                    Handler handler = self.c;
                    handler.sendMessageDelayed(handler.obtainMessage(0), self.f);
                }
                return true;
        }
        return true;
    }

    // 1: target is ready, 2: clear the target
    private boolean targetMsg(Message message) {
        // Only what 1 returns true; what 2 and unknown codes return false, so the Handler then
        // also runs its own handleMessage.
        switch (message.what) {
            case 1:
                ((TargetLoader) this.target).onTargetReady((PendingTarget) message.obj);
                return true;
            case 2:
                ((TargetLoader) this.target).requests.clear((PendingTarget) message.obj);
                return false;
        }
        return false;
    }
}
