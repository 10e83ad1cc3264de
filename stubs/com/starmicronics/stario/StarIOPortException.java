// Stand-in for Star's port library (the printer is a device): a port that failed.
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
    public StarIOPortException(String message, Throwable cause) {
        super(message, cause);
    }
}
