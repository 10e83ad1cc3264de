/*
 * Carries the five order totals the service sends: price, discount, fees, tax and grand total,
 * each a BigDecimal with a getter only and no check that they add up.
 */
package com.obvara.registration.receipt.v1.dto;

import java.math.BigDecimal;

public class TotalsDto {
    private BigDecimal totalPrice;
    private BigDecimal totalDiscount;
    private BigDecimal totalFees;
    private BigDecimal totalTax;
    private BigDecimal grandTotal;

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public BigDecimal getTotalFees() {
        return totalFees;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public BigDecimal getGrandTotal() {
        return grandTotal;
    }
}
