/*
 * Carries one registration: its registrant, cancel flag and date, and registration number.
 */
package com.obvara.registration.receipt.v1.dto;

import java.util.Date;

public class RegistrationDto {
    private RegistrantDto registrant;
    /**
     * A primitive, so it reads false when the JSON omits it, independent of the date, which stays
     * null.
     */
    private boolean canceled;
    private Date cancelledDate;
    private String registrationNumber;

    public RegistrantDto getRegistrant() {
        return registrant;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Date getCancelledDate() {
        return cancelledDate;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }
}
