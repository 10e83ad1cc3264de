/*
 * Gathers one order's header, lines, payments and totals into a single value: its date, event name
 * and number, the attendee tickets, the merchandise, the payments taken, the payments refunded and
 * the order totals. It sits at the top of the receipt model, holding AttendeeTicket,
 * OrderMerchandise, PaymentTransaction and OrderTotals values that are each built on their own
 * first. Values go in only through the nested Builder, whose setters chain, and build() passes the
 * builder to the private constructor, which copies each field.
 */
package com.obvara.registration.receipt.domain;

import java.util.Date;
import java.util.List;

/**
 * The order that the tickets and the receipt are printed from.
 */
public class Order {
    /**
     * A Date is mutable, and the getter hands out this same object, so changing it changes the
     * order's date.
     */
    private Date orderDate;
    private String eventName;
    private String orderNumber;
    private List<AttendeeTicket> attendeeTicketList;
    /**
     * Merchandise lines as OrderMerchandise; tickets and their add-ons live in attendeeTicketList
     * instead.
     */
    private List<OrderMerchandise> otherStuffList;
    /**
     * Taken and refunded payments share one element type, so the only thing in this class that
     * marks a payment as a refund is which of these two lists holds it.
     */
    private List<PaymentTransaction> paymentList;
    private List<PaymentTransaction> paymentRefundList;
    /**
     * The order-level sums, held as one OrderTotals value; nothing in this class computes them
     * from the lines.
     */
    private OrderTotals orderTotals;

    public Date getOrderDate() {
        return orderDate;
    }

    public String getEventName() {
        return eventName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<AttendeeTicket> getAttendeeTicketList() {
        return attendeeTicketList;
    }

    public List<OrderMerchandise> getOtherStuffList() {
        return otherStuffList;
    }

    public List<PaymentTransaction> getPaymentList() {
        return paymentList;
    }

    public List<PaymentTransaction> getPaymentRefundList() {
        return paymentRefundList;
    }

    public OrderTotals getOrderTotals() {
        return orderTotals;
    }

    /**
     * build() does no validation. Fields left unset stay null.
     */
    public static class Builder {
        private Date orderDate;
        private String eventName;
        private String orderNumber;
        private List<AttendeeTicket> attendeeTicketList;
        private List<OrderMerchandise> otherStuffList;
        private List<PaymentTransaction> paymentList;
        private List<PaymentTransaction> paymentRefundList;
        private OrderTotals orderTotals;

        public Builder orderDate(Date val) {
            this.orderDate = val;
            return this;
        }

        public Builder eventName(String val) {
            this.eventName = val;
            return this;
        }

        public Builder orderNumber(String val) {
            this.orderNumber = val;
            return this;
        }

        public Builder attendeeTicketList(List<AttendeeTicket> val) {
            this.attendeeTicketList = val;
            return this;
        }

        public Builder otherStuffList(List<OrderMerchandise> val) {
            this.otherStuffList = val;
            return this;
        }

        public Builder paymentList(List<PaymentTransaction> val) {
            this.paymentList = val;
            return this;
        }

        public Builder paymentRefundList(List<PaymentTransaction> val) {
            this.paymentRefundList = val;
            return this;
        }

        public Builder orderTotals(OrderTotals val) {
            this.orderTotals = val;
            return this;
        }

        /**
         * Building twice from one builder gives two orders that share every list and the same
         * totals object.
         */
        public Order build() {
            return new Order(this);
        }
    }

    /**
     * Copies the builder's references, so lists and dates are shared with the builder.
     */
    private Order(Builder builder) {
        orderDate = builder.orderDate;
        eventName = builder.eventName;
        orderNumber = builder.orderNumber;
        attendeeTicketList = builder.attendeeTicketList;
        otherStuffList = builder.otherStuffList;
        paymentList = builder.paymentList;
        paymentRefundList = builder.paymentRefundList;
        orderTotals = builder.orderTotals;
    }
}
