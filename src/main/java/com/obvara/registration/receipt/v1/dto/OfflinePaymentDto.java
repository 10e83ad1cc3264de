/*
 * Carries one cash or check payment: its sale-or-refund type, which offline kind it was, the
 * amount collected and when it was made.
 */
package com.obvara.registration.receipt.v1.dto;

import com.obvara.registration.receipt.v1.type.OfflineType;
import com.obvara.registration.receipt.v1.type.PaymentType;

import java.math.BigDecimal;
import java.util.Date;

public class OfflinePaymentDto {
    private PaymentType paymentType;
    /**
     * CASH or CHECK, the two OfflineType constants.
     */
    private OfflineType offlineType;
    private BigDecimal amountCollected;
    private Date createDate;

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public OfflineType getOfflineType() {
        return offlineType;
    }

    public BigDecimal getAmountCollected() {
        return amountCollected;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
