package com.google.ads.mediation.pangle;

/**
 * Stand-in for the Pangle mediation adapter (not served; an ad network is not rebuilt): it keeps the
 * GDPR consent it is given.
 */
public class PangleMediationAdapter {
    private static int sGDPRConsent;

    public static void setGDPRConsent(int consent) {
        sGDPRConsent = consent;
    }
}
