/*
 * Carries one card payment as the service sends it: sale or refund, card type, last four digits,
 * amount and time. With getters only, its private fields can only be filled by reflection.
 */
package com.obvara.registration.receipt.v1.dto;

import com.obvara.registration.receipt.v1.type.PaymentType;

import java.math.BigDecimal;
import java.util.Date;

public class CreditCardPaymentDto {
    /**
     * SALE or REFUND; offline payments carry the same type, so both kinds are split into sales and
     * refunds alike.
     */
    private PaymentType paymentType;
    private String cardType;
    private String lastFourDigits;
    private BigDecimal amountCollected;
    private Date createDate;

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public BigDecimal getAmountCollected() {
        return amountCollected;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
