package androidx.media3.ui;

import com.sybemex.forecastsdk.controllers.BSDeviceManager;

/**
 * Runnables without state. Kind 2 loads the saved device location on the app's startup executor;
 * the other kinds are placeholders that do nothing until replaced.
 */
public final class DeviceLoadOrNoOpRunnable implements Runnable {
    public final int kind;

    public DeviceLoadOrNoOpRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                if (!BSDeviceManager.getInstance().hasLoaded()) {
                    BSDeviceManager.getInstance().load();
                }
                break;
            default:
                break;
        }
    }
}
