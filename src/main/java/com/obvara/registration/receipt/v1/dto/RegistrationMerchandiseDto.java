/*
 * Pairs one merchandise line with the lines related to it, such as its returns and credits.
 */
package com.obvara.registration.receipt.v1.dto;

import java.util.List;

public class RegistrationMerchandiseDto {
    private OrderLineDto orderLineDto;
    private List<OrderLineDto> relatedLineDtos;

    public OrderLineDto getOrderLineDto() {
        return orderLineDto;
    }

    public List<OrderLineDto> getRelatedLineDtos() {
        return relatedLineDtos;
    }
}
