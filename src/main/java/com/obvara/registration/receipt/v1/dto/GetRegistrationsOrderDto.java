/*
 * Carries a whole order as read from the service: its creation time and number, the registrations
 * with their ticket lines, the merchandise lines, card and offline payments, and the totals. Like
 * the other DTOs, it has getters only.
 */
package com.obvara.registration.receipt.v1.dto;

import java.util.Date;
import java.util.List;

/**
 * The order as the registration service returns it.
 */
public class GetRegistrationsOrderDto {
    private Date createDate;
    private String orderNumber;
    private List<RegistrationOrderDto> regOrderDtos;
    private List<RegistrationMerchandiseDto> merchDtos;
    /**
     * Card and offline payments arrive in separate lists; each entry's paymentType says whether it
     * is a sale or a refund.
     */
    private List<CreditCardPaymentDto> cardPayments;
    private List<OfflinePaymentDto> offlinePayments;
    private TotalsDto orderTotals;

    public Date getCreateDate() {
        return createDate;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<RegistrationOrderDto> getRegOrderDtos() {
        return regOrderDtos;
    }

    public List<RegistrationMerchandiseDto> getMerchDtos() {
        return merchDtos;
    }

    public List<CreditCardPaymentDto> getCardPayments() {
        return cardPayments;
    }

    public List<OfflinePaymentDto> getOfflinePayments() {
        return offlinePayments;
    }

    public TotalsDto getOrderTotals() {
        return orderTotals;
    }
}
