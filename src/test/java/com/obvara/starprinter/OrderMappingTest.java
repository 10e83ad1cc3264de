package com.obvara.starprinter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import static com.obvara.starprinter.PrintJobs.order;
import static com.obvara.starprinter.PrintJobs.print;
import static com.obvara.starprinter.PrintJobs.receiptLines;
import static com.obvara.starprinter.PrintJobs.registration;
import static org.junit.Assert.assertEquals;

/**
 * How an order's refunds, cancellations and payments map onto the receipt: each case prints the
 * sample order changed in one line and compares the receipt's height in lines with the sample's
 * (41 lines).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMappingTest {
    private final AndroidStarPrinterModule module = PrintJobs.module();

    @Test
    public void aReturnCancelsTheLineItRefundsAndACreditDoesNot() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            // the add-on's RETURN prints its CANCELLED and REFUND lines; a credit only the REFUND
            assertEquals(40, lines(printer, o -> addonRefund(o).addProperty("transactionType", "MISC_CREDIT")));
            // merchandise gains both lines with a RETURN, one with a credit
            assertEquals(43, lines(printer, o -> merchRefund(o, "RETURN")));
            assertEquals(42, lines(printer, o -> merchRefund(o, "MISC_CREDIT")));
        }
    }

    @Test
    public void refundsAttachToTheLineTheirParentLineIdNames() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            // pointing elsewhere, the add-on's RETURN neither refunds nor cancels it
            assertEquals(39, lines(printer, o -> addonRefund(o).addProperty("parentLineId", 99)));
            // a ticket's RETURN pointing elsewhere loses its REFUND line; the registration still
            // cancels the ticket
            assertEquals(40, lines(printer, o -> registration(o, 1).getAsJsonArray("relatedLineDtos")
                    .get(0).getAsJsonObject().addProperty("parentLineId", 99)));
        }
    }

    @Test
    public void salePaymentsAndRefundPaymentsAreListedApart() throws Exception {
        try (PrintJobs.Printer printer = new PrintJobs.Printer()) {
            // the card refund as a sale: two tendered lines more, the refund block of three gone
            assertEquals(40, lines(printer, o -> payment(o, "cardPayments").addProperty("paymentType", "SALE")));
            // the cash sale as a refund: two tendered lines become two refund lines
            assertEquals(41, lines(printer, o -> payment(o, "offlinePayments").addProperty("paymentType", "REFUND")));
            // a check is named on its tender line
            assertEquals(41, lines(printer, o -> payment(o, "offlinePayments").addProperty("offlineType", "CHECK")));
        }
    }

    private int lines(PrintJobs.Printer printer, Consumer<JsonObject> change) throws Exception {
        return receiptLines(print(module, "printReceiptOnly", order(change), printer));
    }

    private static JsonObject addonRefund(JsonObject order) {
        return registration(order, 0).getAsJsonArray("addonDtos").get(1).getAsJsonObject();
    }

    private static JsonObject payment(JsonObject order, String list) {
        return order.getAsJsonArray(list).get(list.equals("cardPayments") ? 1 : 0).getAsJsonObject();
    }

    private static void merchRefund(JsonObject order, String transactionType) {
        JsonObject merch = order.getAsJsonArray("merchDtos").get(0).getAsJsonObject();
        JsonObject refund = merch.getAsJsonObject("orderLineDto").deepCopy();
        refund.addProperty("parentLineId", refund.get("lineId").getAsInt());
        refund.addProperty("lineId", 17);
        refund.addProperty("transactionType", transactionType);
        refund.addProperty("createDate", 1779710400000L);
        JsonArray related = new JsonArray();
        related.add(refund);
        merch.add("relatedLineDtos", related);
    }
}
