/*
 * Holds one refund on an order line: its transaction date, whether it was canceled and its amount.
 * It is built through the nested Builder. Equality, hashing and natural ordering all depend only
 * on transactionDate, so two refunds with the same date count as equal whatever their amounts, and
 * sorting puts refunds in date order. A null transactionDate makes equals, hashCode and compareTo
 * throw NullPointerException.
 */
package com.obvara.registration.receipt.domain;

import java.math.BigDecimal;
import java.util.Date;

public class OrderLineRefund implements Comparable<OrderLineRefund> {
    private Date transactionDate;
    private boolean canceled;
    private BigDecimal amount;

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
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

        OrderLineRefund that = (OrderLineRefund) o;

        // Only the date is compared; canceled and amount are ignored.
        return transactionDate.equals(that.transactionDate);
    }

    @Override
    public int hashCode() {
        return transactionDate.hashCode();
    }

    @Override
    public int compareTo(OrderLineRefund o) {
        // Earlier dates sort first, which agrees with equals when dates match.
        return transactionDate.compareTo(o.transactionDate);
    }

    @Override
    public String toString() {
        return "OrderLineRefund{" +
                "transactionDate=" + transactionDate +
                ", canceled=" + canceled +
                ", amount=" + amount +
                '}';
    }

    /**
     * Collects values before construction. Fields never set stay null, and canceled stays false.
     * Each build call makes a new instance from the current values.
     */
    public static class Builder {
        private Date transactionDate;
        private boolean canceled;
        private BigDecimal amount;

        public Builder transactionDate(Date val) {
            this.transactionDate = val;
            return this;
        }

        public Builder canceled(boolean val) {
            this.canceled = val;
            return this;
        }

        public Builder amount(BigDecimal val) {
            this.amount = val;
            return this;
        }

        public OrderLineRefund build() {
            return new OrderLineRefund(this);
        }
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private OrderLineRefund(Builder builder) {
        transactionDate = builder.transactionDate;
        canceled = builder.canceled;
        amount = builder.amount;
    }
}
