/*
 * Turns a registration order DTO into domain objects, renders the receipt and attendee tickets as
 * monospace text bitmaps, and sends them to a Star printer as raster commands. Each public print
 * method calls buildOrder, which assembles tickets, add-on items, merchandise, payments, refunds
 * and totals through their builders. It then calls one or both generate*RasterCommands methods,
 * which wrap bitmaps from createBitmapFromText (plus a ZXing QR code per ticket) in
 * ICommandBuilder documents, and hands the bytes to PrinterComm.sendCommands with the React Native
 * promise. Column layout depends on the 38-column padding helpers and a 576-pixel canvas. The
 * class keeps no instance state; it has only static constants.
 */
package com.obvara.registration.receipt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.obvara.registration.receipt.domain.AttendeeItem;
import com.obvara.registration.receipt.domain.AttendeeTicket;
import com.obvara.registration.receipt.domain.Order;
import com.obvara.registration.receipt.domain.OrderLineRefund;
import com.obvara.registration.receipt.domain.OrderMerchandise;
import com.obvara.registration.receipt.domain.OrderTotals;
import com.obvara.registration.receipt.domain.PaymentMethod;
import com.obvara.registration.receipt.domain.PaymentTransaction;
import com.obvara.registration.receipt.v1.dto.CreditCardPaymentDto;
import com.obvara.registration.receipt.v1.dto.GetRegistrationsOrderDto;
import com.obvara.registration.receipt.v1.dto.OfflinePaymentDto;
import com.obvara.registration.receipt.v1.dto.OrderLineDto;
import com.obvara.registration.receipt.v1.dto.RegistrantDto;
import com.obvara.registration.receipt.v1.dto.RegistrationDto;
import com.obvara.registration.receipt.v1.dto.RegistrationMerchandiseDto;
import com.obvara.registration.receipt.v1.dto.RegistrationOrderDto;
import com.obvara.registration.receipt.v1.dto.TotalsDto;
import com.obvara.registration.receipt.v1.type.OrderLineTransactionType;
import com.obvara.registration.receipt.v1.type.PaymentType;
import com.obvara.starprinter.comm.PrinterComm;
import com.facebook.react.bridge.Promise;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.text.WordUtils;

/**
 * Class for building bitmap images of the order receipt and attendee tickets and sending them to the
 * Star printer.
 *
 */
public class TicketPrinter {

    /**
     * Log tag used by the debug messages in the merchandise section of the receipt.
     */
    private static final String TAG = "TicketPrinter";

    /**
     * Multiplier that prints discounts and refunds as negative amounts. For example, a refund of
     * 5.00 times -1.00 gives -5.0000, and setScale(2) trims that to -5.00 with no rounding,
     * because only zeros are dropped.
     */
    private static final BigDecimal NEGATIVE = BigDecimal.valueOf(-1).setScale(2);

    /**
     * Opaque ARGB black, used for the set modules of the QR code.
     */
    private static final int BLACK = 0xFF000000;

    /**
     * Opaque ARGB white, used for the QR background and to fill every text bitmap before drawing.
     */
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Character columns per receipt and ticket line. It matches the 38-dash separator lines, and
     * all centering, truncation and price justification pads or cuts to this width.
     */
    private static final int MAX_LINE_LENGTH = 38;

    /**
     * Wrap width for the waiver text. It is wider than MAX_LINE_LENGTH because the waiver is drawn
     * at the smaller WAIVER_TEXT_SIZE.
     */
    private static final int WAIVER_MAX_LINE_LENGTH = 56;

    /**
     * Text size passed to Paint.setTextSize for the waiver bitmap, compared with 25 for the ticket
     * and receipt text.
     */
    private static final int WAIVER_TEXT_SIZE = 16;

    /**
     * Wrapped once when the class loads, at 56 columns with "\n" separators and long words broken.
     * The leading and trailing newlines leave a blank line above and below the paragraph in the
     * bitmap.
     */
    private static final String DEFAULT_WAIVER = WordUtils.wrap("\n" +
        "Ticket holder assumes all risks occurring before, during or after event, including injury by " +
        "any cause, and releases the event venue, other event participants, the Event Organizer, their " +
        "representatives, personnel and their respective affiliates and representatives from any " +
        "related claims. Ticket will not be replaced if lost, stolen or destroyed. No refunds. No " +
        "exchanges.\n", WAIVER_MAX_LINE_LENGTH, "\n", true);


    /**
     * Builds the Order once and prints every non-canceled ticket followed by the receipt, as a
     * single byte stream in a single sendCommands call. orderDto must not be null: buildOrder then
     * returns null, and the ticket generator calls methods on it.
     */
    public void printTicketsAndReceipt(String portName, GetRegistrationsOrderDto orderDto,
                                       Promise promise) throws IOException {
        Order order = buildOrder(orderDto);

        // Both parts use StarGraphic emulation, so their command streams can be joined byte for
        // byte.
        byte[] ticketCommandData = generateTicketRasterCommands(StarIoExt.Emulation.StarGraphic, order);
        byte[] receiptCommandData = generateReceiptRasterCommands(StarIoExt.Emulation.StarGraphic, order);

        // ByteArrayOutputStream.write(byte[]) is inherited from OutputStream and declares
        // IOException, which is why this method declares it.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(ticketCommandData);
        output.write(receiptCommandData);

        // The promise is passed straight through, so the JavaScript caller's result comes from
        // PrinterComm and not from this class. The empty string and 10000 are the same values all
        // three print methods use.
        PrinterComm.sendCommands(this, output.toByteArray(), portName, "", 10000, promise);
    }

    /**
     * Prints only the receipt. Its document ends with a full cut, as built in
     * generateReceiptRasterCommands.
     */
    public void printReceipt(String portName, GetRegistrationsOrderDto orderDto,
                             Promise promise) throws IOException {
        Order order = buildOrder(orderDto);

        byte[] receiptCommandData = generateReceiptRasterCommands(StarIoExt.Emulation.StarGraphic, order);

        PrinterComm.sendCommands(this, receiptCommandData, portName, "", 10000, promise);
    }

    /**
     * Prints only the tickets. If no ticket qualifies, the byte array is empty, and that empty
     * array is still passed to sendCommands.
     */
    public void printTickets(String portName, GetRegistrationsOrderDto orderDto,
                             Promise promise) throws IOException {
        Order order = buildOrder(orderDto);

        byte[] ticketCommandData = generateTicketRasterCommands(StarIoExt.Emulation.StarGraphic, order);

        PrinterComm.sendCommands(this, ticketCommandData, portName, "", 10000, promise);
    }

    /**
     * Iterates over all tickets and creates a bitmap for the print job
     *
     * @param emulation the printer emulation type
     * @param order the order to produce tickets from
     * @return a byte array of printable data
     */
    private static byte[] generateTicketRasterCommands(StarIoExt.Emulation emulation, Order order) {
        // Collects each ticket's complete begin/end document one after another, so every ticket
        // ends with its own partial cut.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            // A null or empty ticket list leaves the stream empty, and an empty array is returned.
            if (order.getAttendeeTicketList() != null && order.getAttendeeTicketList().size() > 0) {
                //Create tickets for each person who did NOT cancel
                for (AttendeeTicket ticket : order.getAttendeeTicketList()) {
                    // Canceled tickets get no printed ticket here. They still appear on the
                    // receipt with a CANCELLED line.
                    if (!ticket.isCanceled()) {
                        //Write each ticket printer data into the output stream
                        output.write(generateTicketBitmap(emulation, ticket, order.getEventName(), order.getOrderDate()));
                    }
                }
            }
        } catch (IOException e) {
            // Reached only if a write to the in-memory stream fails. The bytes written so far are
            // still returned.
            e.printStackTrace();
        }

        return output.toByteArray();
    }

    /**
     * Constructs a receipt for printing
     *
     * @param emulation the printer emulation type
     * @param order the order to produce a receipt for
     * @return the printer commands for the receipt
     */
    private static byte[] generateReceiptRasterCommands(StarIoExt.Emulation emulation, Order order) {
        // Receipt text bitmap, then the waiver, then a full cut with feed. This separates the
        // receipt from any tickets printed before it in the same job.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendBitmap(generateRasterReceipt(order), false);
        builder.appendBitmap(generateRasterWaiver(DEFAULT_WAIVER), false);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Constructs a single ticket for printing.
     *
     * @param emulation the printer emulation type
     * @param ticket the attendee ticket info
     * @param eventName the name of the event
     * @param orderDate the date the order was placed
     * @return the printer commands for the ticket
     */
    public static byte[] generateTicketBitmap(StarIoExt.Emulation emulation, AttendeeTicket ticket, String eventName, Date orderDate) {
        // Ticket layout: header text, an optional QR code, footer text, waiver, and then a partial
        // cut so the tickets stay joined on the roll.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendBitmap(generateRasterTicketHeader(ticket, eventName, orderDate), false);
        //create a qr-code
        if (ticket.getUuid() != null) {
            try {
                // The QR matrix is requested at 400 by 400 pixels. The value 75 is passed as the
                // position argument of appendBitmapWithAbsolutePosition.
                int qrCodeSize = 400;
                int desiredWidth = 75;
                // The ticket UUID string is the QR payload. A WriterException reaches the catch
                // below as an IOException from createQrCode.
                BitMatrix bitmap = createQrCode(ticket.getUuid().toString(), qrCodeSize, qrCodeSize);
                Bitmap bmp = encodeAsBitmap(bitmap);
                builder.appendBitmapWithAbsolutePosition(bmp, false, desiredWidth);
            } catch (IOException e) {
                //the ticket is printed without a qr-code if it can't be generated
            }
        }
        // The footer, waiver and cut are appended whether or not the QR code was generated.
        builder.appendBitmap(generateRasterTicketFooter(ticket), false);
        builder.appendBitmap(generateRasterWaiver(DEFAULT_WAIVER), false);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Defines the header for the attendee ticket
     *
     * @param ticket the attendee ticket
     * @param eventName the name of the event
     * @param orderDate the date of the order
     * @return the ticket header as a bitmap
     */
    public static Bitmap generateRasterTicketHeader(AttendeeTicket ticket, String eventName, Date orderDate) {
        // A new formatter on each call, with a 24-hour clock and the device's default locale and
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        //Prepare the various pieces of data for this bitmap
        String orderDateStr;
        String eventTitleStr;
        String ticketNameStr;

        // With no order date, the header shows the time of printing instead.
        if (orderDate != null) {
            orderDateStr = centerText(formatter.format(orderDate), MAX_LINE_LENGTH);
        } else {
            orderDateStr = centerText(formatter.format(new Date()), MAX_LINE_LENGTH);
        }

        // A null ticket, or an empty event or ticket name, falls back to the placeholder words
        // "Event" and "AttendeeTicket".
        if (ticket != null) {
            eventTitleStr = eventName != null && eventName.length() > 0 ? eventName : "Event";
            ticketNameStr = ticket.getName() != null && ticket.getName().length() > 0 ? ticket.getName() : "AttendeeTicket";
        } else {
            eventTitleStr = "Event";
            ticketNameStr = "AttendeeTicket";
        }

        //center the lines
        eventTitleStr = centerText(eventTitleStr, MAX_LINE_LENGTH);
        ticketNameStr = centerText(ticketNameStr, MAX_LINE_LENGTH);

        // A leading blank line, then title, date and ticket name, closed by a 38-dash rule that
        // spans the full column width.
        String textData = "\n"
                + eventTitleStr + "\n"
                + orderDateStr + "\n"
                + ticketNameStr + "\n"
                + "--------------------------------------" + "\n";

        // Monospace type is what makes the space padding line up. The layout is 25-pixel text on a
        // 576-pixel canvas.
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        return createBitmapFromText(textData, 25, 576, typeface);
    }

    /**
     * Defines the ticket footer with the registration number, name, and unit price
     *
     * @param ticket the attendee ticket
     * @return the footer as a bitmap
     */
    public static Bitmap generateRasterTicketFooter(AttendeeTicket ticket) {

        //Prepare the various pieces of data this bitmap needs.
        String registrationNumberStr;
        String ticketNameStr;
        String totalPriceStr;
        // Default price when the ticket has none. It prints as "0.00".
        BigDecimal unitPrice = BigDecimal.ZERO.setScale(2);

        if (ticket != null) {
            // A missing or empty registration number prints the "R-XXXX-XXXX" placeholder.
            if (ticket.getRegistrationNumber() != null && ticket.getRegistrationNumber().length() > 0) {
                registrationNumberStr = ticket.getRegistrationNumber();
            } else {
                registrationNumberStr = "R-XXXX-XXXX";
            }
            if (ticket.getName() != null && ticket.getName().length() > 0) {
                ticketNameStr = ticket.getName();
            } else {
                ticketNameStr = "AttendeeTicket";
            }
            if (ticket.getUnitPrice() != null) {
               // setScale(2) without a rounding mode throws ArithmeticException if the price has
               // more than two non-zero decimals. For example, 25 becomes 25.00.
               unitPrice = ticket.getUnitPrice().setScale(2);
            }

            registrationNumberStr = centerText(registrationNumberStr, MAX_LINE_LENGTH);
            ticketNameStr = centerText(ticketNameStr, MAX_LINE_LENGTH);
            // Printed from BigDecimal.toString, so the ticket shows a bare "25.00", not the
            // "$25.00" currency form used on the receipt.
            totalPriceStr = centerText(unitPrice.toString(), MAX_LINE_LENGTH);

        } else {
            registrationNumberStr = centerText("R-XXXX-XXXX", MAX_LINE_LENGTH);
            ticketNameStr = centerText("AttendeeTicket", MAX_LINE_LENGTH);
            totalPriceStr = centerText("0.00", MAX_LINE_LENGTH);
        }

        // Layout order: blank line, registration number, 38-dash rule, ticket name, price.
        String textData = "\n"
                + registrationNumberStr + "\n"
                + "--------------------------------------" + "\n"
                + ticketNameStr + "\n"
                + totalPriceStr + "\n";

        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        return createBitmapFromText(textData, 25, 576, typeface);
    }

    /**
     * Draws DEFAULT_WAIVER at WAIVER_TEXT_SIZE on the same 576-pixel width. It appears on the
     * receipt and on every ticket.
     */
    public static Bitmap generateRasterWaiver(String waiverText) {
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        return createBitmapFromText(DEFAULT_WAIVER, WAIVER_TEXT_SIZE, 576, typeface);
    }

    /**
     * Encapsulates the header, ticket tallys, and order totals, payments, and refunds.
     *
     * @param order the order for the receipt
     * @return the entire receipt as a bitmap
     */
    public static Bitmap generateRasterReceipt(Order order) {
        // One formatter serves every date on the receipt: order date, cancellations, refunds and
        // payments.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        // A null order yields a null bitmap.
        if (null != order) {

            // The purchased count includes canceled tickets, because every entry in the ticket
            // list is counted. Canceled tickets are also counted separately below.
            int totalTktsPurchased = 0;
            int totalTktsCancelled = 0;

            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("\n");
            // A null event name prints as an empty line, because centerText returns "" for null.
            strBuilder.append(centerText(order.getEventName(), MAX_LINE_LENGTH)).append("\n");
            strBuilder.append(centerText(formatter.format(order.getOrderDate()), MAX_LINE_LENGTH)).append("\n");
            strBuilder.append("\n");

            // The order number is appended without truncation. A long value can run past 38
            // columns and be wrapped again by StaticLayout.
            strBuilder.append("Order# ");
            strBuilder.append(order.getOrderNumber());
            strBuilder.append("\n");
            strBuilder.append("--------------------------------------" + "\n");

            if (order.getAttendeeTicketList() != null && order.getAttendeeTicketList().size() > 0) {
                //Display a line item for each attendee ticket
                for (AttendeeTicket ticket : order.getAttendeeTicketList()) {
                    totalTktsPurchased++;

                    // Names are wrapped at 30 columns so the last line still fits beside a price
                    // in the 38 columns. Earlier lines print on their own, and only the final line
                    // goes to receiptLineText. WordUtils.wrap returns null for a null name, so
                    // ticket names must be non-null here.
                    String attendeeName = WordUtils.wrap(ticket.getName(), 30, "\n", true);
                    if (attendeeName.contains("\n")) {
                        String[] lines = attendeeName.split("\n");
                        for (int i = 0; i < lines.length - 1; i++) {
                            strBuilder.append(lines[i]).append("\n");
                        }
                        attendeeName = lines[lines.length - 1];
                    }

                    // The unit price must be non-null here. The footer guards against null, but
                    // this line does not.
                    strBuilder.append(receiptLineText(attendeeName, ticket.getUnitPrice().setScale(2),
                        MAX_LINE_LENGTH)).append("\n");

                    // Discount lines appear only for a non-zero discount. The value is negated, so
                    // a 5.00 discount prints as minus five dollars under the ticket.
                    if (ticket.getUnitDiscount() != null &&
                        ticket.getUnitDiscount().compareTo(BigDecimal.ZERO) != 0) {

                        strBuilder.append(receiptLineText("   Discount", ticket.getUnitDiscount()
                            .multiply(NEGATIVE).setScale(2), MAX_LINE_LENGTH)).append("\n");
                    }

                    // The cancellation date must be non-null for canceled tickets. The line is cut
                    // to 38 columns instead of being wrapped.
                    if (ticket.isCanceled()) {
                        totalTktsCancelled++;
                        strBuilder.append(leftJustiftyText("CANCELLED " +
                            formatter.format(ticket.getCanceledDate()), MAX_LINE_LENGTH)).append("\n");
                    }

                    // Each non-zero refund is printed negated with its own date.
                    // refund.getAmount() must be non-null.
                    if (ticket.getAttendeeTicketRefundList() != null && ticket.getAttendeeTicketRefundList().size() > 0) {
                        for (OrderLineRefund refund : ticket.getAttendeeTicketRefundList()) {
                            if (refund.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                strBuilder.append(receiptLineText("REFUND " + formatter.format
                                    (refund.getTransactionDate()), refund.getAmount().multiply
                                    (NEGATIVE).setScale(2), MAX_LINE_LENGTH)).append("\n");
                            }
                        }
                    }

                    //add the attendee item line item for this ticket
                    if (ticket.getAttendeeItemList() != null && ticket.getAttendeeItemList().size() > 0) {
                        //Display a line item for each attendee item
                        for (AttendeeItem item : ticket.getAttendeeItemList()) {
                            // Add-on lines start with a space and a middle dot and wrap at 30
                            // columns, like attendee names. Only the last wrapped line carries the
                            // price.
                            String productVariantName = WordUtils.wrap(" \u00B7" +
                                    item.getProductName() + " - " + item.getVariantName(),
                                30, "\n", true);
                            if (productVariantName.contains("\n")) {
                                String[] lines = productVariantName.split("\n");
                                for (int i = 0; i < lines.length - 1; i++) {
                                    strBuilder.append(lines[i]).append("\n");
                                }
                                productVariantName = lines[lines.length - 1];
                            }

                            strBuilder.append(receiptLineText(productVariantName,
                                item.getUnitPrice().setScale(2), MAX_LINE_LENGTH)).append("\n");

                            // Set by buildAttendeeItemList from the first cancelling refund. The
                            // two-space indent places it under the add-on.
                            if (item.getCanceledDate() != null) {
                                strBuilder.append(leftJustiftyText("  CANCELLED " + formatter.format(
                                    item.getCanceledDate()), MAX_LINE_LENGTH)).append("\n");
                            }

                            if (item.getAttendeeItemRefundList() != null && item.getAttendeeItemRefundList().size() > 0) {
                                for (OrderLineRefund refund : item.getAttendeeItemRefundList()) {
                                    if (refund.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                        strBuilder.append(receiptLineText("  REFUND " +
                                            formatter.format(refund.getTransactionDate()),
                                            refund.getAmount().multiply(NEGATIVE).setScale(2),
                                            MAX_LINE_LENGTH)).append("\n");
                                    }
                                }
                            }
                        }
                    }

                    // A blank line separates one ticket's block, including its add-ons and
                    // refunds, from the next.
                    strBuilder.append("\n");
                }
            }

            // Merchandise appears only when the order has merchandise lines. Each line can produce
            // a quantity line, description lines, a price line, and discount, cancellation and
            // refund lines.
            if (order.getOtherStuffList() != null && order.getOtherStuffList().size() > 0) {
                Log.d(TAG, "Found merch DTOs");
                String merchHeader = StringFormatter.centerText("-- MERCHANDISE --", MAX_LINE_LENGTH);
                strBuilder.append(merchHeader).append("\n\n");
                for (OrderMerchandise merch : order.getOtherStuffList()) {
                    int quantity = merch.getQuantity();
                    BigDecimal unitPrice = merch.getUnitPrice().setScale(2);

                    // For several units, a line such as "3@$12.50" is printed above the
                    // description. Single units show only the line total.
                    if (quantity > 1) {
                        Log.d(TAG, "Quantity was greater than one");
                        strBuilder.append(quantity).append("@$").append(unitPrice.toString()).append("\n");
                    }

                    Log.d(TAG, "Performing word wrap if needed");
                    String merchDesc = merch.getProductName() + " - " + merch.getVariantName();
                    // Wraps at 28 columns (38 - 10). Earlier wrapped lines are indented three
                    // spaces except the first when no quantity line precedes it, and the last line
                    // is always indented. An unwrapped description is not indented.
                    merchDesc = WordUtils.wrap(merchDesc, MAX_LINE_LENGTH - 10, "\n", true);
                    //Add the line indent
                    if (merchDesc.contains("\n")) {
                        Log.d(TAG, "Word wrap was needed");
                        String[] lines = merchDesc.split("\n");
                        for (int i = 0; i < lines.length-1; i++) {
                            if (i > 0 || quantity > 1) {
                                Log.d(TAG, "Indenting line");
                                strBuilder.append("   ");
                            }
                            strBuilder.append(lines[i]).append("\n");
                        }
                        merchDesc = "   " + lines[lines.length-1];
                    }

                    // The line total is unit price times quantity. For example, 12.50 × 3 = 37.50,
                    // already at two decimals.
                    BigDecimal lineTotal = unitPrice.multiply(BigDecimal.valueOf(quantity)).setScale(2);
                    strBuilder.append(receiptLineText(merchDesc, lineTotal, MAX_LINE_LENGTH)).append("\n");
                    if (merch.getUnitDiscount() != null &&
                        merch.getUnitDiscount().compareTo(BigDecimal.ZERO) != 0) {
                        // The discount is scaled by quantity and negated. For example, 2.00 × 3 ×
                        // -1.00 = -6.0000, which setScale(2) turns into -6.00.
                        strBuilder.append(receiptLineText("   Discount", merch.getUnitDiscount().multiply(BigDecimal.valueOf(quantity)).multiply(NEGATIVE).setScale(2), MAX_LINE_LENGTH)).append("\n");
                    }
                    // The cancel date comes from deriveCanceledDate. This line is not indented,
                    // unlike the add-on item version.
                    if (null != merch.getCancelDate()) {
                        strBuilder.append(leftJustiftyText("CANCELLED " + formatter.format(merch.getCancelDate()), MAX_LINE_LENGTH)).append("\n");
                    }

                    if (merch.getMerchandiseRefundList() != null &&
                            merch.getMerchandiseRefundList().size() > 0) {
                        for (OrderLineRefund refund : merch.getMerchandiseRefundList()) {
                            if (refund.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                strBuilder.append(receiptLineText("REFUND " + formatter
                                    .format(refund.getTransactionDate()), refund.getAmount()
                                    .multiply(NEGATIVE).setScale(2), MAX_LINE_LENGTH)).append("\n");
                            }
                        }
                    }
                }
            }

            //Order Totals
            OrderTotals totals = order.getOrderTotals();

            // Subtotal, processing fees and total are always printed, so the totals DTO must
            // supply non-null subtotal, fees, taxes and grand total. Only discounts are
            // null-checked.
            strBuilder.append("--------------------------------------\n");
            strBuilder.append(receiptLineText("SUBTOTAL", totals.getSubtotal().setScale(2),
                MAX_LINE_LENGTH)).append("\n");

            if (totals.getDiscounts() != null && BigDecimal.ZERO.compareTo(totals.getDiscounts()) != 0) {
              // A non-zero order discount is shown negated, in the same way as line discounts.
              strBuilder.append(receiptLineText("DISCOUNT", totals.getDiscounts().multiply
                  (NEGATIVE).setScale(2), MAX_LINE_LENGTH)).append("\n");
            }

            strBuilder.append(receiptLineText("PROCESSING FEES", totals.getProcessingFees().setScale(2),
                MAX_LINE_LENGTH)).append("\n");

            // Taxes are printed only when non-zero. compareTo also requires getTaxes() to be
            // non-null.
            if (BigDecimal.ZERO.compareTo(totals.getTaxes()) != 0) {
                strBuilder.append(receiptLineText("TAXES", totals.getTaxes().setScale(2),
                        MAX_LINE_LENGTH)).append("\n");
            }

            strBuilder.append("\n");
            // The grand total is not rescaled. The US currency NumberFormat still prints two
            // decimals, rounding half-even.
            strBuilder.append(receiptLineText("TOTAL", totals.getGrandTotal(), MAX_LINE_LENGTH));
            strBuilder.append("\n");
            strBuilder.append("\n");

            //Payments
            if (order.getPaymentList() != null && order.getPaymentList().size() > 0) {
                // Payments appear in the PaymentTransaction natural order that buildPaymentList
                // sorted them into.
                for (PaymentTransaction tender : order.getPaymentList()) {
                    BigDecimal payment = BigDecimal.ZERO.setScale(2);
                    // Card tenders read like "VISA: XXX1234", built from the card type and the
                    // last four digits. Other tenders show the PaymentMethod enum name.
                    String ccType = tender.getCcType() != null
                        ? tender.getCcType() + ": XXX" + tender.getCcLast4Digits()
                        : tender.getPaymentMethod().name();

                    if (tender.getAmount() != null) {
                        payment = tender.getAmount().setScale(2);
                    }

                    // The tender date takes a line of its own, because together with the label and
                    // amount it would exceed 38 columns.
                    strBuilder.append("TENDERED " + formatter.format(tender.getTransactionDate()));
                    strBuilder.append("\n");
                    strBuilder.append(receiptLineText(ccType, payment, MAX_LINE_LENGTH)).append("\n");
                }
            }

            //Refunds
            if (order.getPaymentRefundList() != null && order.getPaymentRefundList().size() > 0) {
                strBuilder.append("\n");
                for (PaymentTransaction tender : order.getPaymentRefundList()) {
                    // A null refund amount prints as zero. Unscaled ZERO still formats as two
                    // decimals.
                    BigDecimal payment = BigDecimal.ZERO;
                    String ccType = tender.getCcType() != null
                        ? tender.getCcType() + ": XXX" + tender.getCcLast4Digits()
                        : tender.getPaymentMethod().name();

                    if (tender.getAmount() != null) {
                        // Refunds are printed negated, so money returned shows as a negative
                        // tender.
                        payment = tender.getAmount().multiply(NEGATIVE).setScale(2);
                    }

                    strBuilder.append("REFUND " + formatter.format(tender.getTransactionDate()));
                    strBuilder.append("\n");
                    strBuilder.append(receiptLineText(ccType, payment, MAX_LINE_LENGTH)).append("\n");
                }
            }

            // The ticket counts come from the loop above. An order with no tickets prints a
            // purchased count of 0.
            strBuilder.append("--------------------------------------\n");
            strBuilder.append(centerText("Total Tickets Purchased", MAX_LINE_LENGTH));
            strBuilder.append("\n");
            strBuilder.append(centerText(String.valueOf(totalTktsPurchased), MAX_LINE_LENGTH));
            strBuilder.append("\n");

            // The cancelled-ticket block is left out when no ticket is canceled.
            if (totalTktsCancelled > 0) {
                strBuilder.append(centerText("Total Tickets Cancelled", MAX_LINE_LENGTH));
                strBuilder.append("\n");
                strBuilder.append(centerText(String.valueOf(totalTktsCancelled), MAX_LINE_LENGTH));
                strBuilder.append("\n");
            }

            Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
            return createBitmapFromText(strBuilder.toString(), 25, 576, typeface);
        }

        return null;
    }

    /**
     * Generates a bit matrix for displaying a QR code
     *
     * @param contents the UUID value of the ticket
     * @param width the desired width of the QR code
     * @param height the desired height of the QR code
     * @return the QR code as a bit matrix
     * @throws IOException if the QR code can't be encoded
     */
    public static BitMatrix createQrCode(String contents, int width, int height) throws IOException {
        // ZXing returns a matrix at least the requested size, including the quiet-zone margin
        // around the code.
        try {
            return new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            // Wrapping the ZXing exception lets generateTicketBitmap handle encode failures with
            // its one IOException catch.
            throw new IOException(e);
        }
    }

    /**
     * Encodes the bit matrix as a bitmap image
     *
     * @param result the BitMatrix form of the QR code
     * @return the QR code as a bitmap
     */
    public static Bitmap encodeAsBitmap(BitMatrix result) {
        int width = result.getWidth();
        int height = result.getHeight();
        // One ARGB int per module, in row-major order. For a 400-wide matrix, module (x=5, y=2)
        // goes to index 2*400+5 = 805.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, so the array maps one row to one bitmap row with no gaps.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Generates a bitmap of the supplied text.
     *
     * @param text the text to turn into a bitmap
     * @param size the size of text to display
     * @param canvasWidth the width of the drawing canvas
     * @param typeface the typeface for the text display
     * @return returns a bitmap of the supplied text
     */
    public static Bitmap createBitmapFromText(String text, int size, int canvasWidth, Typeface typeface) {
        // Text size is in pixels. The Paint's default color is black, which gives black text on
        // the white fill below.
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setTypeface(typeface);

        //get the text bounds
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        TextPaint textPaint = new TextPaint(paint);

        //create the static layout with the desired canvas width
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        //create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(mTextLayout.getWidth(), mTextLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        //set background to white
        canvas.drawColor(WHITE);

        //draw the text at the origin
        canvas.translate(0, 0);

        // Draws every line of the layout onto the bitmap, starting at its top-left corner.
        mTextLayout.draw(canvas);

        return bitmap;
    }

    /**
     * This method will center the text within the given width.
     *
     * @param input the text to be centered
     * @param maxWidth the maximum width
     * @return a line of text centered with added spaces
     */
    public static String centerText(String input, int maxWidth) {
        // Null returns "". Longer input is cut to maxWidth. Only left padding is added,
        // floor((maxWidth - length) / 2); for example, "Order" in 38 columns gets 16 spaces.
        int padSize;

        if (input == null) {
            return "";
        } else if (input.length() > maxWidth) {
            input = input.substring(0, maxWidth);
        }

        padSize = maxWidth - input.length();
        padSize = padSize / 2;

        return generateMargin(padSize) + input;
    }

    /**
     * Checks the length of the input text and if it's greater than the max width, returns only the
     * limited amount of text.
     *
     * @param input the line to limit
     * @param maxWidth the maximum allowed width
     * @return a string no bigger than the maxWidth value, otherwise the original text provided
     */
    public static String leftJustiftyText(String input, int maxWidth) {
      // Truncation only, with no padding. Null becomes "", so callers never receive null.
      if (input == null) {
        return "";
      } else if (input.length() > maxWidth) {
        return input.substring(0, maxWidth);
      } else {
        return input;
      }
    }

    /**
     * This method will Right justify the text per the text provided.
     *
     * @param input the line of text to justify
     * @param maxWidth the maximum width of the line
     * @return a line of text right justified with any required leading spaces added
     */
    public static String rightJustifyText(String input, int maxWidth) {
        // Pads on the left so the result is exactly maxWidth characters. For example, "$5.00" at
        // width 10 gets five leading spaces, and null gives "".
        int padSize;

        if (input == null) {
            return "";
        } else if (input.length() > maxWidth) {
            input = input.substring(0, maxWidth);
        }

        padSize = maxWidth - input.length();

        return generateMargin(padSize) + input;
    }

    /**
     * Generates a single line of text with the name of the line item on the left and the price
     * right justified on the same line. The name is truncated if it doesn't fit next to the price.
     *
     * @param lineName the name of the line, ie "SUBTOTAL"
     * @param lineAmount the amount of the line item
     * @param maxWidth the maximum allowed width
     * @return the name followed by the right justified, currency formatted amount
     */
    public static String receiptLineText(String lineName, BigDecimal lineAmount, int maxWidth) {
        // A new US-locale formatter on each call, so amounts always print with "$" and comma
        // grouping, for example 1234.5 as "$1,234.50", whatever the device locale.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        String amountStr = formatter.format(lineAmount);
        amountStr = leftJustiftyText(amountStr, maxWidth);
        // The name gets whatever columns the amount leaves. Trace "SUBTOTAL" with $125.50: the
        // amount takes 7, so 31 remain and the 8-character name fits.
        int nameWidth = maxWidth - amountStr.length();

        if (lineName.length() > nameWidth) {
            lineName = lineName.substring(0, nameWidth);
        }

        // Pads the amount to fill the rest of the line. Continuing the trace, width 31-8+7 = 30
        // gives 23 spaces before "$125.50", for 38 characters in total. lineName must be non-null.
        amountStr = rightJustifyText(amountStr, nameWidth - lineName.length() + amountStr.length());

        return lineName + amountStr;
    }

    /**
     * This small method generates an array of spaces to be added at the beginning of the string.
     *
     * @param marginSize the size of the margin desired (number of white spaces)
     * @return A string of n-number of spaces specified as marginSize
     */
    public static String generateMargin(int marginSize) {
        // Zero or a negative size gives "", so callers can pass maxWidth minus length without
        // checking the sign.
        if (marginSize <= 0) {
            return "";
        }

        char output[] = new char[marginSize];
        for (int i = 0; i < marginSize; i++) {
            output[i] = ' ';
        }

        return new String(output);
    }

    /**
     * Builds the order used for the tickets and the receipt.
     *
     * @param orderDto the order info
     * @return the order, or null if no order info was given
     */
    private static Order buildOrder(GetRegistrationsOrderDto orderDto) {
        // A null DTO yields a null Order.
        Order order = null;

        if (orderDto != null) {
            // The event name comes from the first registration's order line, so an order with no
            // registrations has a null event name.
            String eventName = findEventName(orderDto);

            order = new Order.Builder()
                .orderDate(orderDto.getCreateDate())
                .eventName(eventName)
                .orderNumber(orderDto.getOrderNumber())
                .attendeeTicketList(buildAttendeeTicketList(orderDto.getRegOrderDtos()))
                .otherStuffList(buildOtherStuffList(orderDto.getMerchDtos()))
                .paymentList(buildPaymentList(orderDto.getCardPayments(), orderDto.getOfflinePayments()))
                .paymentRefundList(buildPaymentRefundList(orderDto.getCardPayments(), orderDto.getOfflinePayments()))
                .orderTotals(buildOrderTotals(orderDto.getOrderTotals()))
                .build();
        }

        return order;
    }

    /**
     * totalsDto must be non-null. The values are copied without checks, and the receipt relies on
     * most of them being non-null.
     */
    private static OrderTotals buildOrderTotals(TotalsDto totalsDto) {
        OrderTotals orderTotals = new OrderTotals.Builder()
                .subtotal(totalsDto.getTotalPrice())
                .discounts(totalsDto.getTotalDiscount())
                .processingFees(totalsDto.getTotalFees())
                .taxes(totalsDto.getTotalTax())
                .grandTotal(totalsDto.getGrandTotal())
                .build();
        return orderTotals;
    }

    /**
     * Returns the name of the event that this order belongs to, taken from the product name of the
     * first registration's order line
     *
     * @param orderDto the order info
     * @return eventName
     */
    private static String findEventName(GetRegistrationsOrderDto orderDto) {
        // Only the first registration is checked. If it or its order line is null, the result is
        // null even when later registrations have a product name.
        String eventName = null;

        if (orderDto.getRegOrderDtos() != null && orderDto.getRegOrderDtos().size() > 0) {
            RegistrationOrderDto registrationOrderDto = orderDto.getRegOrderDtos().get(0);
            if (registrationOrderDto != null && registrationOrderDto.getOrderLineDto() !=  null) {
                OrderLineDto dto = registrationOrderDto.getOrderLineDto();
                eventName = dto.getProductName();
            }
        }

        return eventName;
    }


    /**
     * Returns the total discount for the registered ticket
     *
     * @param orderLine the order line to take the discounts from
     * @return totalDiscount
     */
    private static BigDecimal calculateUnitDiscount(OrderLineDto orderLine) {
        // Adds the plain unit discount and the multi-quantity discount, counting null as zero. For
        // example, 5.00 + 2.50 = 7.50, and a null order line gives 0.
        BigDecimal totalDiscount = BigDecimal.ZERO;

        if (orderLine != null) {

            totalDiscount = orderLine.getUnitDiscount() != null
                ? orderLine.getUnitDiscount()
                : BigDecimal.ZERO;

            totalDiscount = totalDiscount.add ( orderLine.getUnitMultiQuantityDiscountAmount() != null
                ? orderLine.getUnitMultiQuantityDiscountAmount()
                : BigDecimal.ZERO);
        }

        return totalDiscount;
    }

    /**
     * Generates an attendee ticket based on attendee and order line information.
     *
     * @param regOrderList a list of RegistrationOrderDto objects
     * @return a list of attendee tickets
     */
    private static List<AttendeeTicket> buildAttendeeTicketList(List<RegistrationOrderDto> regOrderList) {

        // Returns null for null or empty input. The list can still end up empty when every entry
        // lacks a registration, registrant or order line; such entries are skipped without notice.
        List<AttendeeTicket> attendeeTickets = null;

        if (regOrderList != null && regOrderList.size() > 0) {
            attendeeTickets = new ArrayList<>();
            for (RegistrationOrderDto regOrder : regOrderList) {
                if (regOrder != null) {
                    RegistrationDto registration = regOrder.getRegistrationDto();
                    RegistrantDto registrant = registration != null ? registration.getRegistrant() : null;
                    OrderLineDto orderLineDto = regOrder.getOrderLineDto();
                    if (registration != null && registrant != null && orderLineDto != null) {
                        // Refunds for the ticket are the related lines whose parent is this
                        // ticket's order line. Add-ons are built from the registration's addon
                        // lines.
                        AttendeeTicket attendeeTicket = new AttendeeTicket.Builder()
                                .name(orderLineDto.getUnitName())
                                .canceled(registration.isCanceled())
                                .canceledDate(registration.getCancelledDate())
                                .registrationNumber(registration.getRegistrationNumber())
                                .uuid(registrant.getUuid())
                                .unitPrice(orderLineDto.getUnitPrice())
                                .unitDiscount(calculateUnitDiscount(orderLineDto))
                                .attendeeItemList(buildAttendeeItemList(regOrder.getAddonDtos()))
                                .attendeeTicketRefundList(buildOrderLineRefundList(orderLineDto.getLineId(), regOrder.getRelatedLineDtos()))
                                .build();
                        attendeeTickets.add(attendeeTicket);
                    }
                }
            }
        }

        return attendeeTickets;
    }

    /**
     * Only SALE lines become items. Return and credit lines in the same list are searched as
     * refunds of the sale line they point to through parentLineId.
     */
    private static List<AttendeeItem> buildAttendeeItemList(List<OrderLineDto> attendeeItemDtoList) {
        List<AttendeeItem> attendeeItems = null;
        if (attendeeItemDtoList != null && attendeeItemDtoList.size() > 0) {
            attendeeItems = new ArrayList<>();
            for (OrderLineDto attendeeItemDto : attendeeItemDtoList) {
                if (attendeeItemDto != null) {
                    if (attendeeItemDto.getTransactionType() == OrderLineTransactionType.SALE) {
                        AttendeeItem item = new AttendeeItem.Builder()
                                .productName(attendeeItemDto.getProductName())
                                .variantName(attendeeItemDto.getUnitName())
                                .unitPrice(attendeeItemDto.getUnitPrice())
                                .unitDiscount(calculateUnitDiscount(attendeeItemDto))
                                .attendeeItemRefundList(buildOrderLineRefundList(attendeeItemDto.getLineId(), attendeeItemDtoList))
                                .build();
                        // The cancel date is set after the build, from the item's own refunds. It
                        // stays null when none of them is a RETURN.
                        item.setCanceledDate(deriveCanceledDate(item.getAttendeeItemRefundList()));
                        attendeeItems.add(item);
                    }
                }
            }
        }
        return attendeeItems;
    }

    /**
     * Takes the date of the first RETURN-derived refund in the list's sorted order. MISC_CREDIT
     * refunds never mark an item cancelled, and a null or empty list gives null.
     */
    private static Date deriveCanceledDate(List<OrderLineRefund> refundList) {
        Date result = null;
        if (refundList != null && refundList.size() > 0) {
            for (OrderLineRefund refund : refundList) {
                if (refund.isCanceled()) {
                    result = refund.getTransactionDate();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * List entries must be non-null, because getOrderLineDto is called on each one without a
     * check. Entries without an order line are skipped.
     */
    private static List<OrderMerchandise> buildOtherStuffList(List<RegistrationMerchandiseDto> merchDtoList) {
        List<OrderMerchandise> merchList = null;

        if (merchDtoList != null && merchDtoList.size() > 0) {
            merchList = new ArrayList<>();
            for (RegistrationMerchandiseDto merchDto : merchDtoList) {
                OrderLineDto orderLineDto = merchDto.getOrderLineDto();
                if (orderLineDto != null) {
                    OrderMerchandise merch = new OrderMerchandise.Builder()
                            .productName(orderLineDto.getProductName())
                            .variantName(orderLineDto.getUnitName())
                            .quantity(orderLineDto.getQuantity())
                            .unitPrice(orderLineDto.getUnitPrice())
                            .unitDiscount(calculateUnitDiscount(orderLineDto))
                            .merchandiseRefundList(buildOrderLineRefundList(orderLineDto.getLineId(), merchDto.getRelatedLineDtos()))
                            .build();
                    // Uses the same cancel rule as add-on items: the date of the first RETURN-type
                    // refund.
                    merch.setCancelDate(deriveCanceledDate(merch.getMerchandiseRefundList()));
                    merchList.add(merch);
                }
            }
        }

        return merchList;
    }

    /**
     * Only SALE-type card and offline payments are included. Card entries keep type and last four
     * digits, and offline entries keep only amount, date and method.
     */
    private static List<PaymentTransaction> buildPaymentList(List<CreditCardPaymentDto> cardPaymentDtoList,
                                                             List<OfflinePaymentDto> offlinePaymentDtoList) {
        List<PaymentTransaction> paymentList = new ArrayList<>();
        if (cardPaymentDtoList != null && cardPaymentDtoList.size() > 0) {
            for (CreditCardPaymentDto cpd : cardPaymentDtoList) {
                if (cpd.getPaymentType() == PaymentType.SALE) {
                    PaymentTransaction ccPayment = new PaymentTransaction.Builder()
                            .amount(cpd.getAmountCollected())
                            .ccType(cpd.getCardType())
                            .ccLast4Digits(cpd.getLastFourDigits())
                            .transactionDate(cpd.getCreateDate())
                            .paymentMethod(PaymentMethod.CREDIT_CARD)
                            .build();
                    paymentList.add(ccPayment);
                }
            }
        }

        if (offlinePaymentDtoList != null && offlinePaymentDtoList.size() > 0) {
            for (OfflinePaymentDto opd : offlinePaymentDtoList) {
                if (opd.getPaymentType() == PaymentType.SALE) {
                    // Maps by enum constant name. Enum.valueOf throws IllegalArgumentException if
                    // the offline type has no PaymentMethod constant with the same name.
                    PaymentMethod paymentMethod = PaymentMethod.valueOf(opd.getOfflineType().name());
                    PaymentTransaction offlinePayment = new PaymentTransaction.Builder()
                            .amount(opd.getAmountCollected())
                            .transactionDate(opd.getCreateDate())
                            .paymentMethod(paymentMethod)
                            .build();
                    paymentList.add(offlinePayment);
                }
            }
        }

        // Sorted by PaymentTransaction's natural ordering. An empty result becomes null, which
        // makes the receipt skip the payments section.
        if (paymentList.size() > 0) {
            Collections.sort(paymentList);
        } else {
            paymentList = null;
        }
        return paymentList;
    }

    /**
     * Same mapping as buildPaymentList, but for REFUND-type entries. The collected amount is kept
     * as is, and the receipt negates it.
     */
    private static List<PaymentTransaction> buildPaymentRefundList(List<CreditCardPaymentDto> cardPaymentDtoList,
                                                                   List<OfflinePaymentDto> offlinePaymentDtoList) {
        List<PaymentTransaction> refundList = new ArrayList<>();

        if (cardPaymentDtoList != null && cardPaymentDtoList.size() > 0) {
            for (CreditCardPaymentDto cpd : cardPaymentDtoList) {
                if (cpd.getPaymentType() == PaymentType.REFUND) {
                    PaymentTransaction ccRefund = new PaymentTransaction.Builder()
                            .amount(cpd.getAmountCollected())
                            .ccType(cpd.getCardType())
                            .ccLast4Digits(cpd.getLastFourDigits())
                            .transactionDate(cpd.getCreateDate())
                            .paymentMethod(PaymentMethod.CREDIT_CARD)
                            .build();
                    refundList.add(ccRefund);
                }
            }
        }

        if (offlinePaymentDtoList != null && offlinePaymentDtoList.size() > 0) {
            for (OfflinePaymentDto opd : offlinePaymentDtoList) {
                if (opd.getPaymentType() == PaymentType.REFUND) {
                    PaymentMethod paymentMethod = PaymentMethod.valueOf(opd.getOfflineType().name());
                    PaymentTransaction offlinePayment = new PaymentTransaction.Builder()
                            .amount(opd.getAmountCollected())
                            .transactionDate(opd.getCreateDate())
                            .paymentMethod(paymentMethod)
                            .build();
                    refundList.add(offlinePayment);
                }
            }
        }

        // An empty list again becomes null, so the receipt prints no refund section or blank line
        // before it.
        if (refundList.size() > 0) {
            Collections.sort(refundList);
        } else {
            refundList = null;
        }
        return refundList;
    }

    /**
     * Maps by enum name. A name with no matching constant, or a null type, ends up as UNKNOWN
     * through the catch.
     */
    private static PaymentMethod derivePaymentMethod(PaymentType paymentType) {
        PaymentMethod paymentMethod = null;
        try {
            paymentMethod = PaymentMethod.valueOf(paymentType.name());
        } catch (Exception e) {
            paymentMethod = PaymentMethod.UNKNOWN;
        }
        return paymentMethod;
    }

    /**
     * Picks RETURN and MISC_CREDIT lines whose parentLineId equals the given line id.
     * Integer.equals compares values, so boxed ids above the cache range still match. A null
     * parent id or an empty input gives null.
     */
    private static List<OrderLineRefund> buildOrderLineRefundList(Integer parentLineId, List<OrderLineDto> relatedLineDtos) {
        List<OrderLineRefund> refundList = new ArrayList<>();

        if (relatedLineDtos != null && relatedLineDtos.size() > 0 && parentLineId != null) {
            for (OrderLineDto orderLineDto : relatedLineDtos) {
                if (orderLineDto != null && (parentLineId.equals(orderLineDto.getParentLineId())) &&
                        (orderLineDto.getTransactionType() == OrderLineTransactionType.RETURN ||
                        orderLineDto.getTransactionType() == OrderLineTransactionType.MISC_CREDIT)) {
                    refundList.add(buildOrderLineRefund(orderLineDto));
                }
            }
        }

        if (refundList.size() > 0) {
            // Sorted by OrderLineRefund's natural ordering, which deriveCanceledDate relies on
            // when it picks the first cancelling refund.
            Collections.sort(refundList);
        } else {
            refundList = null;
        }
        return refundList;
    }

    private static OrderLineRefund buildOrderLineRefund(OrderLineDto orderLineDto) {
        OrderLineRefund refund = null;
        if (orderLineDto != null) {
            OrderLineTransactionType transactionType = orderLineDto.getTransactionType();
            // Only a RETURN counts as a cancellation; a MISC_CREDIT is a refund that leaves the
            // line active. The refund amount is the line's unit price.
            boolean isCanceled = transactionType == OrderLineTransactionType.RETURN;
            refund = new OrderLineRefund.Builder()
                    .transactionDate(orderLineDto.getCreateDate())
                    .canceled(isCanceled)
                    .amount(orderLineDto.getUnitPrice())
                    .build();
        }
        return refund;
    }

}
