/*
 * Marks whether an order line is a sale, a return or a MISC_CREDIT line.
 */
package com.obvara.registration.receipt.v1.type;

public enum OrderLineTransactionType {
    SALE,
    RETURN,
    MISC_CREDIT
}
