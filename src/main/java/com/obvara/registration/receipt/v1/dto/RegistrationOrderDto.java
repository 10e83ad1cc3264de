package com.obvara.registration.receipt.v1.dto;

import java.util.List;

/**
 * One attendee's registration with its ticket line, add-on lines and the lines related to the
 * ticket line (its returns and credits).
 */
public class RegistrationOrderDto {
    private OrderLineDto orderLineDto;
    private RegistrationDto registrationDto;
    private List<OrderLineDto> addonDtos;
    private List<OrderLineDto> relatedLineDtos;

    public OrderLineDto getOrderLineDto() {
        return orderLineDto;
    }

    public RegistrationDto getRegistrationDto() {
        return registrationDto;
    }

    public List<OrderLineDto> getAddonDtos() {
        return addonDtos;
    }

    public List<OrderLineDto> getRelatedLineDtos() {
        return relatedLineDtos;
    }
}
