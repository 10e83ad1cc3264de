/*
 * Carries only the registrant's UUID, read through its single getter.
 */
package com.obvara.registration.receipt.v1.dto;

import java.util.UUID;

public class RegistrantDto {
    private UUID uuid;

    public UUID getUuid() {
        return uuid;
    }
}
