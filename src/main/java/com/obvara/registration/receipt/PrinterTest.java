/*
 * Prints a fixed test receipt. generateTestBitmap centers a few text lines and the current
 * timestamp with StringFormatter, then renders the text in a monospace font into a 576-pixel-wide
 * bitmap. generateTestCommands wraps that bitmap in Star graphic-emulation commands that end with
 * a full cut. sendTestPrint hands the bytes, the port name and the caller's promise to
 * PrinterComm.sendCommands. The timestamp is read at call time, so each test print shows when it
 * was made.
 */
package com.obvara.registration.receipt;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.obvara.starprinter.comm.PrinterComm;
import com.facebook.react.bridge.Promise;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrinterTest {
    /**
     * Character width used to center each text line; centerText cuts off any text longer than
     * this.
     */
    private static final int MAX_LINE_LENGTH = 38;

    /**
     * The command bytes are built before sendCommands runs, so an IOException while building
     * reaches the caller instead of going through the promise.
     */
    public void sendTestPrint(String portName, Promise promise) throws IOException {
        // Get the test print data as bytes and send to the port
        PrinterComm.sendCommands(this,
                generateTestCommands(StarIoExt.Emulation.StarGraphic),
                portName,
                "",
                10000,
                promise
        );
    }

    private static byte[] generateTestCommands(StarIoExt.Emulation emulation) throws IOException {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

        // The cut is appended after the bitmap, so the paper is cut once the whole image has been
        // printed.
        builder.beginDocument();
        builder.appendBitmap(generateTestBitmap(), false);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCutWithFeed);
        builder.endDocument();


        // output the bytes
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The builder's command array is copied through a ByteArrayOutputStream, which returns it
        // as a new byte array.
        stream.write(builder.getCommands());
        return stream.toByteArray();
    }

    private static Bitmap generateTestBitmap() {
        // Month/day/year with a 24-hour clock, for example 03/07/2024 14:05:09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        String welcome = StringFormatter.centerText("Events.com", MAX_LINE_LENGTH);
        String header = StringFormatter.centerText("TEST", MAX_LINE_LENGTH);
        String date = StringFormatter.centerText(simpleDateFormat.format(new Date()), MAX_LINE_LENGTH);

        String thanks = StringFormatter.centerText("TEST", MAX_LINE_LENGTH);
        String footer = StringFormatter.centerText("Events.com", MAX_LINE_LENGTH);

        Typeface monoTypeFace = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        // compose the text graphic
        String str = "\n" +
                welcome + "\n" +
                "--------------------------------------\n" +
                "--------------------------------------\n" +
                header + "\n" +
                date + "\n" +
                thanks + "\n" +
                "--------------------------------------\n" +
                "--------------------------------------\n" +
                footer + "\n" +
                "\n" +
                "\n" +
                "\n"
                ;

        // The text is drawn at 25 pixels, and the layout wraps any line wider than 576 pixels.
        int textSize = 25;
        int textWidth = 576;
        return StringFormatter.createBitmapFromText(str, textSize, textWidth, monoTypeFace);
    }
}
