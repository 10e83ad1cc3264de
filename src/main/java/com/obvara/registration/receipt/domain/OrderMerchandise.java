/*
 * Holds one merchandise line of an order: product and variant names, quantity, unit price and
 * discount, its refund lines and a cancel date. Everything except the cancel date is set through
 * the nested Builder and read back through getters; the cancel date has its own setter and is null
 * until it is called. The builder's setters chain, and build() gives the builder to the private
 * constructor, which copies each value.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Merchandise bought with the order. Its cancel date is set after it is built, from its refunds.
 */
public class OrderMerchandise {
    private String productName;
    private String variantName;
    /**
     * The number of units that share this line's unit price and discount; the builder accepts any
     * int, zero and negative values included.
     */
    private int quantity;
    private BigDecimal unitPrice;
    private BigDecimal unitDiscount;
    /**
     * Refund lines of this merchandise line; the getter returns this list itself, so edits made
     * through it change the item.
     */
    private List<OrderLineRefund> merchandiseRefundList;
    /**
     * Null after build(); setCancelDate is the only method that assigns it, and it can be set more
     * than once.
     */
    private Date cancelDate;

    public String getProductName() {
        return productName;
    }

    public String getVariantName() {
        return variantName;
    }

    public int getQuantity() {
        return quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getUnitDiscount() {
        return unitDiscount;
    }

    public List<OrderLineRefund> getMerchandiseRefundList() {
        return merchandiseRefundList;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
    }

    /**
     * build() does no validation. Fields left unset stay null, or 0 for quantity.
     */
    public static class Builder {
        private String productName;
        private String variantName;
        private int quantity;
        private BigDecimal unitPrice;
        private BigDecimal unitDiscount;
        private List<OrderLineRefund> merchandiseRefundList;

        public Builder productName(String val) {
            this.productName = val;
            return this;
        }

        public Builder variantName(String val) {
            this.variantName = val;
            return this;
        }

        public Builder quantity(int val) {
            this.quantity = val;
            return this;
        }

        public Builder unitPrice(BigDecimal val) {
            this.unitPrice = val;
            return this;
        }

        public Builder unitDiscount(BigDecimal val) {
            this.unitDiscount = val;
            return this;
        }

        public Builder merchandiseRefundList(List<OrderLineRefund> val) {
            this.merchandiseRefundList = val;
            return this;
        }

        /**
         * Each call makes a fresh item from the builder's present values.
         */
        public OrderMerchandise build() {
            return new OrderMerchandise(this);
        }
    }

    /**
     * Copies the builder's references, so the refund list is shared with the builder.
     */
    private OrderMerchandise(Builder builder) {
        productName = builder.productName;
        variantName = builder.variantName;
        quantity = builder.quantity;
        unitPrice = builder.unitPrice;
        unitDiscount = builder.unitDiscount;
        merchandiseRefundList = builder.merchandiseRefundList;
    }
}
