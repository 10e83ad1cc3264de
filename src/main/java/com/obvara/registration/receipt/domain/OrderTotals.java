/*
 * Holds the order-level money figures for the receipt: subtotal, discounts, processing fees, taxes
 * and grand total, each a BigDecimal. Values are set only through the nested Builder, whose
 * setters chain, and build() copies them into an instance that has getters only. No figure is
 * computed or checked against the others here, so grandTotal is exactly what the caller supplied.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;

public class OrderTotals {
    private BigDecimal subtotal;
    /**
     * Stored as given; nothing here fixes its sign, so whether a discount is held as positive or
     * negative is up to the caller.
     */
    private BigDecimal discounts;
    private BigDecimal processingFees;
    private BigDecimal taxes;
    private BigDecimal grandTotal;

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public BigDecimal getDiscounts() {
        return discounts;
    }

    public BigDecimal getProcessingFees() {
        return processingFees;
    }

    public BigDecimal getTaxes() {
        return taxes;
    }

    public BigDecimal getGrandTotal() {
        return grandTotal;
    }

    /**
     * build() does no validation. Fields left unset stay null.
     */
    public static class Builder {
        private BigDecimal subtotal;
        private BigDecimal discounts;
        private BigDecimal processingFees;
        private BigDecimal taxes;
        private BigDecimal grandTotal;

        public Builder subtotal(BigDecimal val) {
            this.subtotal = val;
            return this;
        }

        public Builder discounts(BigDecimal val) {
            this.discounts = val;
            return this;
        }

        public Builder processingFees(BigDecimal val) {
            this.processingFees = val;
            return this;
        }

        public Builder taxes(BigDecimal val) {
            this.taxes = val;
            return this;
        }

        public Builder grandTotal(BigDecimal val) {
            this.grandTotal = val;
            return this;
        }

        public OrderTotals build() {
            return new OrderTotals(this);
        }
    }

    /**
     * BigDecimal is immutable, so once built, the totals cannot change through the builder or
     * through the values passed in.
     */
    private OrderTotals(Builder builder) {
        subtotal = builder.subtotal;
        discounts = builder.discounts;
        processingFees = builder.processingFees;
        taxes = builder.taxes;
        grandTotal = builder.grandTotal;
    }
}
