/*
 * Stand-in for the Consent SDK's com.google.ads.consent.ConsentStatus, which is not served here.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
