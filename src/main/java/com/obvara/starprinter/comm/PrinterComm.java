package com.obvara.starprinter.comm;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

/**
 * Sends command bytes to the printer and settles the JavaScript promise with the Result.
 */
public class PrinterComm {
    private static final String TAG = "PrinterComm";

    /**
     * Returns at once. The send runs on its own thread, synchronized on lock, and settles the
     * promise: resolved with Success, or rejected with the Result of the step that failed.
     */
    public static void sendCommands(final Object lock, final byte[] commands, final String portName,
                                    final String portSettings, final int timeout, final Promise promise) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Result result = Result.ErrorOpenPort;
                    StarIOPort port = null;
                    StarIOPortException error = null;
                    try {
                        port = StarIOPort.getPort(portName, portSettings, timeout);
                        result = Result.ErrorWritePort;
                        port.writePort(commands, 0, commands.length);
                        result = Result.Success;
                    } catch (StarIOPortException e) {
                        Log.e(TAG, "Exception sending commands to " + portName, e);
                        error = e;
                    } finally {
                        StarIOPort.releasePort(port);
                    }
                    if (error == null) {
                        promise.resolve(result.name());
                    } else {
                        promise.reject("AndroidStarPrinterModule", result.name(), error);
                    }
                }
            }
        }).start();
    }
}
