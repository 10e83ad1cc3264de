package com.obvara.starprinter;

import android.graphics.Typeface;

import com.obvara.registration.receipt.TicketPrinter;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the module's jobs as the app does, against the printer stand-in, and reads what it printed.
 */
class PrintJobs {
    static final String PORT = "TCP:127.0.0.1";

    static AndroidStarPrinterModule module() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        return (AndroidStarPrinterModule) new AndroidStarPrinterPackage().createNativeModules(context).get(0);
    }

    /** Runs a print job of the module and returns what the printer received. */
    static byte[] print(AndroidStarPrinterModule module, String job, String order, Printer printer)
            throws Exception {
        assertEquals("Success", send(module, job, order).value);
        return printer.nextJob();
    }

    /** Calls a print job of the module as JavaScript does and returns its promise once settled. */
    static Settled send(AndroidStarPrinterModule module, String job, String order) throws Exception {
        Settled sent = new Settled();
        AndroidStarPrinterModule.class.getMethod(job, String.class, String.class, Promise.class)
                .invoke(module, PORT, order, sent);
        return sent.await();
    }

    /** The sample order of the README, changed by the given edit. */
    static String order(Consumer<JsonObject> change) throws IOException {
        try (Reader reader = new InputStreamReader(
                PrintJobs.class.getResourceAsStream("/order.json"), StandardCharsets.UTF_8)) {
            JsonObject order = JsonParser.parseReader(reader).getAsJsonObject();
            change.accept(order);
            return order.toString();
        }
    }

    static JsonObject registration(JsonObject order, int index) {
        return order.getAsJsonArray("regOrderDtos").get(index).getAsJsonObject();
    }

    /** The printer stand-in on a fresh folder, with the jobs it saved in order. */
    static class Printer implements AutoCloseable {
        private final File folder;
        private final PrinterStandIn standIn;
        private int jobsRead;

        Printer() throws IOException {
            folder = Files.createTempDirectory("jobs").toFile();
            standIn = new PrinterStandIn(folder).start();
        }

        byte[] nextJob() throws Exception {
            File job = new File(folder, String.format("job-%03d.bin", ++jobsRead));
            for (int i = 0; i < 200 && !job.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue("the printer got no job " + jobsRead, job.exists());
            return Files.readAllBytes(job.toPath());
        }

        @Override
        public void close() throws IOException {
            standIn.close();
        }
    }

    /** A promise as JavaScript holds it: settled once, read after it settles. */
    static class Settled implements Promise {
        private final CountDownLatch latch = new CountDownLatch(1);
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
            latch.countDown();
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            this.code = code;
            this.message = message;
            latch.countDown();
        }

        Settled await() throws InterruptedException {
            assertTrue("the promise did not settle", latch.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    /** Height in pixel rows of the raster that a job prints: its raster rows and skipped rows. */
    static int rasterHeight(byte[] job) {
        int rows = 0;
        int i = 0;
        while (i < job.length) {
            if (job[i] == 'b') {
                rows++;
                i += 3 + (job[i + 1] & 0xFF) + 256 * (job[i + 2] & 0xFF);
            } else if (job[i] == 0x1B && job[i + 1] == '*' && job[i + 2] == 'r') {
                int end = i + 3;
                if (job[end] != 'A' && job[end] != 'B') {
                    while (job[end] != 0) {
                        end++;
                    }
                }
                if (job[i + 3] == 'Y') {
                    rows += Integer.parseInt(new String(job, i + 4, end - i - 4, StandardCharsets.US_ASCII));
                }
                i = end + 1;
            } else {
                i++;
            }
        }
        return rows;
    }

    /** Height of one line of the tickets' and receipts' text. */
    static int lineHeight() {
        return TicketPrinter.createBitmapFromText("x", 25, 576,
                Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)).getHeight();
    }

    /** The number of text lines of a receipt job: its height less the waiver, in lines of text. */
    static int receiptLines(byte[] job) {
        int lineHeight = lineHeight();
        int waiverHeight = TicketPrinter.generateRasterWaiver(null).getHeight();
        int textHeight = rasterHeight(job) - waiverHeight;
        assertTrue("the receipt is not whole lines high", textHeight % lineHeight == 0);
        return textHeight / lineHeight;
    }
}
