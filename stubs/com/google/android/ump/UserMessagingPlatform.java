package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the User Messaging Platform (not served; a consent service is not rebuilt): the consent
 * info update succeeds, no consent form is required and privacy options are not required.
 */
public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /**
     * No form is required, so none is shown: the listener hears at once that there was no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        // Unlike the real UMP, no form is shown; null comes at once.
        listener.onConsentFormDismissed(null);
    }
}
