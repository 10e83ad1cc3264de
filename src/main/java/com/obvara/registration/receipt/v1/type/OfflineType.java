/*
 * The two offline payment kinds a payment record can name.
 */
package com.obvara.registration.receipt.v1.type;

public enum OfflineType {
    CASH,
    CHECK
}
