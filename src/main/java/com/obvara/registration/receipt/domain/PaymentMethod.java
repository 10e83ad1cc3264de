package com.obvara.registration.receipt.domain;

/**
 * How a payment was made. Each OfflineType has a constant of the same name, so that offline
 * payments map by name.
 */
public enum PaymentMethod {
    CREDIT_CARD,
    CASH,
    CHECK,
    UNKNOWN
}
