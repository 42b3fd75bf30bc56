package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform (not served; a consent service is not rebuilt): the consent
 * info update succeeds, no consent form is required and privacy options are not required.
 * No form error is ever made.
 */
public class FormError {
}
