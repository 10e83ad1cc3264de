/*
 * Holds one attendee's ticket line: name, registration number and UUID, cancel flag and date, unit
 * price and discount, the add-on items bought with it and the refunds of the ticket line itself.
 * Unlike AttendeeItem, the cancel date here is fixed at build time, and the class offers getters
 * only. Builder setters each store one value and return the builder so calls chain; build() hands
 * the builder to the private constructor, which copies every field as it stands.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One attendee's ticket, with its add-on items and the refunds of the ticket line.
 */
public class AttendeeTicket {
    private String name;
    /**
     * Set on its own rather than derived from canceledDate: the builder accepts true with a null
     * date, or a date with false, and keeps both as given.
     */
    private boolean canceled;
    private Date canceledDate;
    private String registrationNumber;
    private UUID uuid;
    private BigDecimal unitPrice;
    private BigDecimal unitDiscount;
    /**
     * Add-on items as AttendeeItem values, each of which can still have its cancel date set after
     * this ticket is built; the getter returns this list object itself.
     */
    private List<AttendeeItem> attendeeItemList;
    /**
     * Refunds of the ticket line only, kept apart from the refund lists held on each add-on item.
     */
    private List<OrderLineRefund> attendeeTicketRefundList;

    public String getName() {
        return name;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Date getCanceledDate() {
        return canceledDate;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public UUID getUuid() {
        return uuid;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getUnitDiscount() {
        return unitDiscount;
    }

    public List<AttendeeItem> getAttendeeItemList() {
        return attendeeItemList;
    }

    public List<OrderLineRefund> getAttendeeTicketRefundList() {
        return attendeeTicketRefundList;
    }

    /**
     * build() does no validation. Fields left unset stay null, or false for canceled.
     */
    public static class Builder {
        private String name;
        private boolean canceled;
        private Date canceledDate;
        private String registrationNumber;
        private UUID uuid;
        private BigDecimal unitPrice;
        private BigDecimal unitDiscount;
        private List<AttendeeItem> attendeeItemList;
        private List<OrderLineRefund> attendeeTicketRefundList;

        public Builder name(String val) {
            this.name = val;
            return this;
        }

        public Builder canceled(boolean val) {
            this.canceled = val;
            return this;
        }

        public Builder canceledDate(Date val) {
            this.canceledDate = val;
            return this;
        }

        public Builder registrationNumber(String val) {
            this.registrationNumber = val;
            return this;
        }

        public Builder uuid(UUID val) {
            this.uuid = val;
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

        public Builder attendeeItemList(List<AttendeeItem> val) {
            this.attendeeItemList = val;
            return this;
        }

        public Builder attendeeTicketRefundList(List<OrderLineRefund> val) {
            this.attendeeTicketRefundList = val;
            return this;
        }

        /**
         * Builds from the builder's values at call time; later setter calls affect only tickets
         * built after them, but lists passed in earlier are shared by every ticket built from this
         * builder.
         */
        public AttendeeTicket build() {
            return new AttendeeTicket(this);
        }
    }

    /**
     * Copies the builder's references, so lists and dates are shared with the builder.
     */
    private AttendeeTicket(Builder builder) {
        name = builder.name;
        canceled = builder.canceled;
        canceledDate = builder.canceledDate;
        registrationNumber = builder.registrationNumber;
        uuid = builder.uuid;
        unitPrice = builder.unitPrice;
        unitDiscount = builder.unitDiscount;
        attendeeItemList = builder.attendeeItemList;
        attendeeTicketRefundList = builder.attendeeTicketRefundList;
    }
}
