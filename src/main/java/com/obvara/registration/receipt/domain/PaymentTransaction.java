/*
 * Holds one payment on an order: its date, payment method, card type, last four card digits and
 * amount. It is built through the nested Builder or filled in with setters. As with refunds,
 * equals, hashCode and compareTo depend only on transactionDate. Two payments at the same instant
 * are equal even if their method or amount differ, and a sorted collection orders payments by
 * date. Any of these three methods throws NullPointerException when transactionDate is null, on
 * either side for equals and compareTo.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentTransaction implements Comparable<PaymentTransaction> {
    private Date transactionDate;
    private PaymentMethod paymentMethod;
    private String ccType;
    private String ccLast4Digits;
    private BigDecimal amount;

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public String getCcLast4Digits() {
        return ccLast4Digits;
    }

    public void setCcLast4Digits(String ccLast4Digits) {
        this.ccLast4Digits = ccLast4Digits;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PaymentTransaction that = (PaymentTransaction) o;

        // Method, card details and amount take no part in equality.
        return transactionDate.equals(that.transactionDate);
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use the date alone, so hash-based sets keep one payment
        // per distinct date.
        return transactionDate.hashCode();
    }

    @Override
    public int compareTo(PaymentTransaction o) {
        // Reads the dates through the getters. A subclass that overrides getTransactionDate would
        // change the ordering but not equals or hashCode.
        return this.getTransactionDate().compareTo(o.getTransactionDate());
    }

    @Override
    public String toString() {
        return "PaymentTransaction{" +
                "transactionDate=" + transactionDate +
                ", paymentMethod=" + paymentMethod +
                ", ccType='" + ccType + '\'' +
                ", ccLast4Digits='" + ccLast4Digits + '\'' +
                ", amount=" + amount +
                '}';
    }

    /**
     * Unset fields stay null. Because build copies the values, one builder can make several
     * transactions, each changed by further setter calls.
     */
    public static class Builder {
        private Date transactionDate;
        private PaymentMethod paymentMethod;
        private String ccType;
        private String ccLast4Digits;
        private BigDecimal amount;

        public Builder transactionDate(Date val) {
            this.transactionDate = val;
            return this;
        }

        public Builder paymentMethod(PaymentMethod val) {
            this.paymentMethod = val;
            return this;
        }

        public Builder ccType(String val) {
            this.ccType = val;
            return this;
        }

        public Builder ccLast4Digits(String val) {
            this.ccLast4Digits = val;
            return this;
        }

        public Builder amount(BigDecimal val) {
            this.amount = val;
            return this;
        }

        public PaymentTransaction build() {
            return new PaymentTransaction(this);
        }
    }

    /**
     * Copies each builder field, so later builder changes do not affect a transaction already
     * built.
     */
    private PaymentTransaction(Builder builder) {
        transactionDate = builder.transactionDate;
        paymentMethod = builder.paymentMethod;
        ccType = builder.ccType;
        ccLast4Digits = builder.ccLast4Digits;
        amount = builder.amount;
    }
}
