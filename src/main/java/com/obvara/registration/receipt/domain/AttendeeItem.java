/*
 * Holds one add-on line of a ticket: product and variant names, unit price and discount, the
 * refund lines that belong to it, and a cancel date. The nested Builder collects every value but
 * the cancel date through chained setters, and build() passes the builder to the private
 * constructor, which takes each field over. The cancel date is the one field with a public setter,
 * so it is the only value a caller can change on a built item.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * An add-on bought with a ticket. Its canceled date is set after it is built, from its refunds.
 */
public class AttendeeItem {
    private String productName;
    private String variantName;
    private BigDecimal unitPrice;
    private BigDecimal unitDiscount;
    /**
     * Refund lines for this add-on, or null if the builder never set them; the getter returns this
     * list object itself, so changes made through it show on the item.
     */
    private List<OrderLineRefund> attendeeItemRefundList;
    /**
     * Null after build(); setCanceledDate is the only way to assign it, and it can be called again
     * to change or clear the date.
     */
    private Date canceledDate;

    public String getProductName() {
        return productName;
    }

    public String getVariantName() {
        return variantName;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public List<OrderLineRefund> getAttendeeItemRefundList() {
        return attendeeItemRefundList;
    }

    public Date getCanceledDate() {
        return canceledDate;
    }

    public void setCanceledDate(Date canceledDate) {
        this.canceledDate = canceledDate;
    }

    /**
     * build() does no validation. Fields left unset stay null.
     */
    public static class Builder {
        private String productName;
        private String variantName;
        private BigDecimal unitPrice;
        private BigDecimal unitDiscount;
        private List<OrderLineRefund> attendeeItemRefundList;

        public Builder productName(String val) {
            this.productName = val;
            return this;
        }

        public Builder variantName(String val) {
            this.variantName = val;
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

        public Builder attendeeItemRefundList(List<OrderLineRefund> val) {
            this.attendeeItemRefundList = val;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values, so one builder can yield
         * several items, all sharing the same refund list object.
         */
        public AttendeeItem build() {
            return new AttendeeItem(this);
        }
    }

    /**
     * Copies the builder's references, so the refund list is shared with the builder.
     */
    private AttendeeItem(Builder builder) {
        productName = builder.productName;
        variantName = builder.variantName;
        unitPrice = builder.unitPrice;
        unitDiscount = builder.unitDiscount;
        attendeeItemRefundList = builder.attendeeItemRefundList;
    }
}
