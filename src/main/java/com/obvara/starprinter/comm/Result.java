package com.obvara.starprinter.comm;

/**
 * How a print job ended. JavaScript receives the constant's name: Success as the resolved value,
 * the others as the rejection message.
 */
public enum Result {
    Success,
    ErrorOpenPort,
    ErrorWritePort,
    ErrorUnknown
}
