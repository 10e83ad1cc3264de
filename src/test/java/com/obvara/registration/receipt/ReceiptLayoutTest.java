/*
 * Checks the fixed-width text helpers used by the receipt and ticket layout, calling them as
 * static methods on plain strings and widths. For centering and margins it runs TicketPrinter and
 * StringFormatter on the same input and expects identical output. The cases cover an exact fit,
 * text longer than the width, an odd leftover space, null text, and zero or negative counts.
 */
package com.obvara.registration.receipt;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * The fixed-width line layout of the receipt and tickets.
 */
public class ReceiptLayoutTest {
    @Test
    public void receiptLineTextPutsTheAmountFlushRightAndCutsOnlyTheName() {
        // Width 38 minus "SUBTOTAL" (8) and "$12.50" (6) leaves 24 spaces between them.
        assertEquals("SUBTOTAL                        $12.50",
                TicketPrinter.receiptLineText("SUBTOTAL", new BigDecimal("12.50"), 38));
        assertEquals("   Discount                     -$5.00",
                TicketPrinter.receiptLineText("   Discount", new BigDecimal("-5.00"), 38));
        // The amount "-$1,234.50" takes 10 of the 38 columns, so only the first 28 characters of
        // the name remain, with no space before the amount.
        assertEquals("A name far too long to fit b-$1,234.50",
                TicketPrinter.receiptLineText("A name far too long to fit beside it", new BigDecimal("-1234.50"), 38));
        // The 9-character amount fills the whole width of 9, so the name is dropped entirely.
        assertEquals("$1,234.50", TicketPrinter.receiptLineText("TOTAL", new BigDecimal("1234.50"), 9));
    }

    @Test
    public void centerTextPadsTheLeftOnlyAndCutsLongText() {
        // (38 − 4) / 2 = 17 spaces on the left and none on the right.
        assertEquals("                 TEST", TicketPrinter.centerText("TEST", 38));
        assertEquals("                 TEST", StringFormatter.centerText("TEST", 38));
        // (6 − 3) / 2 rounds down to 1 leading space.
        assertEquals(" odd", TicketPrinter.centerText("odd", 6));
        assertEquals("Harbor", TicketPrinter.centerText("Harbor Run", 6));
        assertEquals("Harbor", StringFormatter.centerText("Harbor Run", 6));
        assertEquals("", TicketPrinter.centerText(null, 38));
        assertEquals("", StringFormatter.centerText(null, 38));
    }

    @Test
    public void justifyingCutsToTheWidthAndOnlyRightJustifyPads() {
        assertEquals("     $5.00", TicketPrinter.rightJustifyText("$5.00", 10));
        // Cutting keeps the leftmost characters, so "$5.00" loses its last digit at width 4.
        assertEquals("$5.0", TicketPrinter.rightJustifyText("$5.00", 4));
        assertEquals("CANCELLED", TicketPrinter.leftJustiftyText("CANCELLED", 38));
        assertEquals("CANCEL", TicketPrinter.leftJustiftyText("CANCELLED", 6));
        assertEquals("", TicketPrinter.leftJustiftyText(null, 6));
    }

    @Test
    public void generateMarginGivesThatManySpacesAndNoneBelowOne() {
        assertEquals("   ", TicketPrinter.generateMargin(3));
        assertEquals("   ", StringFormatter.generateMargin(3));
        assertEquals("", TicketPrinter.generateMargin(-2));
        assertEquals("", StringFormatter.generateMargin(0));
    }
}
