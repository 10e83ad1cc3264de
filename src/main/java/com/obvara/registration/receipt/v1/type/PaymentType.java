/*
 * Marks a payment as money taken in, SALE, or paid back, REFUND.
 */
package com.obvara.registration.receipt.v1.type;

public enum PaymentType {
    SALE,
    REFUND
}
