/*
 * Drives each JavaScript-facing method of AndroidStarPrinterModule from JVM tests under
 * Robolectric, using PrintJobs helpers to build the sample order as JSON, open a printer listening
 * on PORT and read back what it received. Outcomes arrive through a PrintJobs.Settled promise, and
 * each test calls await before reading its value, code or message, because
 * PrinterComm.sendCommands settles the promise from its own thread. The cases cover printer
 * discovery, the test page, how the three print jobs relate, canceled registrations, a port with
 * no listener, and orders that fail to parse.
 */
package com.obvara.starprinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import static com.obvara.starprinter.PrintJobs.PORT;
import static com.obvara.starprinter.PrintJobs.order;
import static com.obvara.starprinter.PrintJobs.print;
import static com.obvara.starprinter.PrintJobs.rasterHeight;
import static com.obvara.starprinter.PrintJobs.receiptLines;
import static com.obvara.starprinter.PrintJobs.registration;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each job through the module as its package creates it, against the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStarPrinterModuleTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own module.
     */
    private final AndroidStarPrinterModule module = PrintJobs.module();

    @Test
    public void findPrintersListsTheListeningPrinterAndNoneOnceItStops() throws Exception {
        // This name is also the code that every rejection from PrinterComm.sendCommands carries.
        assertEquals("AndroidStarPrinterModule", module.getName());
        // Discovery is checked twice: inside this block, while the printer is open, the search
        // must find exactly one port; after the block closes it, the same call must find none.
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            PrintJobs.Settled found = new PrintJobs.Settled();
            module.findPrinters(found);
            List<?> ports = (List<?>) found.await().value;
            assertEquals(1, ports.size());
            // Each found port is a map, and only its portName entry is checked against PORT.
            assertEquals(PORT, ((Map<?, ?>) ports.get(0)).get("portName"));
        }
        // The try block has closed the printer, so a new search must resolve to an empty list, not
        // reject.
        PrintJobs.Settled none = new PrintJobs.Settled();
        module.findPrinters(none);
        assertTrue(((List<?>) none.await().value).isEmpty());
    }

    @Test
    public void sendTestPrintPrintsTheTestPage() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            PrintJobs.Settled sent = new PrintJobs.Settled();
            module.sendTestPrint(PORT, sent);
            // Success is the Result name sendCommands resolves with once the port has opened and
            // the write has finished.
            assertEquals("Success", sent.await().value);
            // 13 lines of text and the empty line after the last line break
            assertEquals(14 * PrintJobs.lineHeight(), rasterHeight(printer.nextJob()));
        }
    }

    @Test
    public void printTicketsAndReceiptPrintsTheTicketsThenTheReceipt() throws Exception {
        // A change that does nothing leaves the sample order as it is, so all three jobs get the
        // same JSON.
        String order = order(o -> { });
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            ByteArrayOutputStream separately = new ByteArrayOutputStream();
            separately.write(print(module, "printTicketsOnly", order, printer));
            separately.write(print(module, "printReceiptOnly", order, printer));
            // The combined job must equal, byte for byte, the tickets-only output followed by the
            // receipt-only output, so printing both parts together adds and drops nothing.
            assertArrayEquals(separately.toByteArray(), print(module, "printTicketsAndReceipt", order, printer));
        }
    }

    @Test
    public void printReceiptOnlyPrintsEveryLineOfTheOrder() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            // two tickets, one canceled with its refund; an add-on canceled with its refund;
            // merchandise with quantity and discount; totals; two payments and a refund
            assertEquals(41, receiptLines(print(module, "printReceiptOnly", order(o -> { }), printer)));
        }
    }

    @Test
    public void printTicketsOnlyPrintsNoTicketForACanceledRegistration() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            // Registration 1 of the sample is canceled, so these bytes hold the other
            // registration's ticket only.
            byte[] withCanceled = print(module, "printTicketsOnly", order(o -> { }), printer);
            byte[] withoutIt = print(module, "printTicketsOnly",
                    order(o -> o.getAsJsonArray("regOrderDtos").remove(1)), printer);
            byte[] bothActive = print(module, "printTicketsOnly", order(o -> registration(o, 1)
                    .getAsJsonObject("registrationDto").addProperty("canceled", false)), printer);
            // Removing the canceled registration outright changes nothing, which shows that a
            // canceled registration contributes no bytes at all.
            assertArrayEquals(withoutIt, withCanceled);
            // A non-empty result shows the other ticket still prints, so the equality above does
            // not come from two empty outputs.
            assertTrue(withCanceled.length > 0);
            // Uncanceling registration 1 adds its ticket, so the output must grow.
            assertTrue(bothActive.length > withCanceled.length);
        }
    }

    @Test
    public void aPortWhereNothingListensRejectsWithErrorOpenPort() throws Exception {
        PrintJobs.Settled sent = new PrintJobs.Settled();
        // No Printer is opened here, so nothing listens on PORT; sendCommands still holds
        // ErrorOpenPort when getPort fails, and that name becomes the rejection message.
        module.printReceiptOnly(PORT, order(o -> { }), sent);
        // The send runs on its own thread, so the fields are read only after await.
        sent.await();
        assertEquals("AndroidStarPrinterModule", sent.code);
        assertEquals("ErrorOpenPort", sent.message);
        // A rejected promise carries no resolved value.
        assertNull(sent.value);
    }

    @Test
    public void anOrderThatDoesNotParseRejectsWithErrorUnknown() throws Exception {
        // A createDate given as text rather than a time value makes an otherwise well-formed order
        // fail to map.
        String noDate = order(o -> o.addProperty("createDate", "yesterday"));
        // The first order stops mid-array, so it is not valid JSON at all.
        for (String order : new String[] {"{\"regOrderDtos\": [", noDate}) {
            for (String job : new String[] {"printTicketsAndReceipt", "printReceiptOnly", "printTicketsOnly"}) {
                // ErrorUnknown is a Result that sendCommands itself never sets, so this failure is
                // not one of its port steps; the job name labels whichever assertion fails.
                assertEquals(job, "ErrorUnknown", PrintJobs.send(module, job, order).message);
            }
        }
    }
}
